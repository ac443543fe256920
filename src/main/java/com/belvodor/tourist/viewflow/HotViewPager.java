package com.belvodor.tourist.viewflow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 首页热门轮播：a ViewPager that applies a page transformer while it scrolls (the support
 * library in use has no setPageTransformer of its own). Each page gets its position relative
 * to the current scroll: 0 = fully shown, -1 = one page to the left, 1 = one page to the right.
 */
public class HotViewPager extends ViewPager {

	private PageTransformer mPageTransformer;
	private boolean mReverseDrawingOrder;
	private Integer[] mDrawingOrder;

	public HotViewPager(Context context) {
		super(context);
	}

	public HotViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param reverseDrawingOrder true draws the pages from right to left, so a page on the left
	 *                            is drawn over the one to its right.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mPageTransformer = transformer;
		mReverseDrawingOrder = reverseDrawingOrder;
		// A custom child drawing order is used only when reversing; otherwise children draw in
		// index order.
		setChildrenDrawingOrderEnabled(transformer != null && reverseDrawingOrder);
		// Applied at once, so pages already laid out take the new effect without waiting for a
		// scroll.
		applyTransform();
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		applyTransform();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Also applied after layout, so pages added or moved without a scroll get a current
		// transform.
		applyTransform();
	}

	private void applyTransform() {
		if (mPageTransformer == null) {
			return;
		}
		int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is 0, and dividing by it would give infinite
		// positions.
		if (pageWidth <= 0) {
			return;
		}
		int scrollX = getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Decor views are not pages, so they get no transform.
			if (isDecor(child)) {
				continue;
			}
			// For example, page width 1000, child left 2000 and scrollX 1500 give position 0.5.
			float position = (child.getLeft() - getPaddingLeft() - scrollX) / (float) pageWidth;
			mPageTransformer.transformPage(child, position);
		}
	}

	private static boolean isDecor(View child) {
		return child.getLayoutParams() instanceof ViewPager.LayoutParams
				&& ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (!mReverseDrawingOrder || mPageTransformer == null) {
			return i;
		}
		// Rebuilt at the start of each draw pass (i == 0) or when the child count changes, because
		// left edges move between draws.
		if (i == 0 || mDrawingOrder == null || mDrawingOrder.length != childCount) {
			mDrawingOrder = new Integer[childCount];
			for (int k = 0; k < childCount; k++) {
				mDrawingOrder[k] = k;
			}
			Arrays.sort(mDrawingOrder, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					// Sorts by left edge, descending. The rightmost child draws first and the
					// leftmost last, so the leftmost ends up on top.
					return getChildAt(b).getLeft() - getChildAt(a).getLeft();
				}
			});
		}
		return mDrawingOrder[i];
	}

	/**
	 * 页面切换效果
	 */
	public interface PageTransformer {
		void transformPage(View page, float position);
	}
}
