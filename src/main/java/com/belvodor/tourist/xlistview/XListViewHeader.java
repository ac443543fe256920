/*
 * Pull-to-refresh header: a vertical layout holding one inflated container whose layout height is
 * the header's visible height. That height starts at 0 and is set from outside through
 * setVisibleHeight. setState swaps between the arrow and the progress bar and sets the hint text,
 * and getContentHeight reports how tall the content is, or a fixed fallback before layout.
 */
package com.belvodor.tourist.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvodor.tourist.R;

/**
 * 下拉刷新头部：layout xlistview_header. Its visible height grows with the pull; the content
 * keeps its own height and shows at the bottom of the visible part.
 */
public class XListViewHeader extends LinearLayout {

	/**
	 * These are the three values setState tells apart; any other int takes the non-refreshing
	 * branch like NORMAL (unrotated arrow, normal hint) but is still stored as the state.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private View mContainer;
	private View mContent;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mHintText;
	private TextView mTimeText;
	/**
	 * Starts as NORMAL without setState running, so the arrow, bar and hint keep what the layout
	 * declares until the first change to another state.
	 */
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Inflating with a null root drops the layout root's own params, so the params passed to
		// addView below are the ones in effect.
		mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// Zero height keeps the header hidden until the first setVisibleHeight.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintText = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeText = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		// Repeat calls with the current state return here, so the views are only touched on a real
		// change.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrow.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintText.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow is turned by setting its rotation directly (180 for READY, 0 otherwise),
			// with no animation.
			mArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHintText.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisibleHeight(int height) {
		// A negative height is clamped, so -15 becomes 0 and the header just closes.
		if (height < 0) {
			height = 0;
		}
		// This cast holds because the constructor added the container with LinearLayout params.
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the stored layout height, not a measured one, so it returns what setVisibleHeight
		// last set (0 at first).
		return mContainer.getLayoutParams().height;
	}

	/** Height the content needs to show completely (measured once it has been laid out). */
	public int getContentHeight() {
		int h = mContent.getHeight();
		// Before layout getHeight is 0, so 60 dp is used instead: at density 2.0 that gives 120
		// px, at 1.5 it gives 90.
		if (h <= 0) {
			h = (int) (60 * getResources().getDisplayMetrics().density);
		}
		return h;
	}

	public void setTime(String time) {
		mTimeText.setText(time);
	}
}
