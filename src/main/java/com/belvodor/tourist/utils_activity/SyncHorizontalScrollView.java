package com.belvodor.tourist.utils_activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 可滑动的标签栏：a HorizontalScrollView over a tab row. When the row is wider than the screen,
 * the optional left/right arrows show whether more tabs lie that way.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth = 0;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view       the tab row inside this scroll view
	 * @param leftImage  arrow shown while tabs are hidden to the left (may be null)
	 * @param rightImage arrow shown while tabs are hidden to the right (may be null)
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.mContext = context;
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		// windowWidth is the display width, not this view's width, so the arrows assume the scroll
		// view spans the screen.
		this.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		// Sets the arrows at once. If the tab row is not laid out yet, its width is 0, so the
		// right arrow stays hidden until the first scroll.
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		if (view == null) {
			return;
		}
		int viewWidth = view.getWidth();
		int scrollX = getScrollX();
		if (leftImage != null) {
			// The left arrow shows only while scrolled away from the start.
			leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightImage != null) {
			// For example, a 1500px row on a 1080px screen shows the right arrow until scrollX
			// reaches 420.
			rightImage.setVisibility(viewWidth > windowWidth && scrollX + windowWidth < viewWidth
					? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}
}
