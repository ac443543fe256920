/*
 * Both startScroll overloads end in the same five-argument super call with mDuration.
 */
package com.belvodor.tourist.viewflow;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定速度的Scroller：every scroll takes the set duration, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Takes effect from the next startScroll; a scroll already running keeps its duration. The
	 * default is 500 ms.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is discarded, so a caller cannot shorten or lengthen a single
		// scroll.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
