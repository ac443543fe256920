package com.belvodor.tourist.viewflow;

import android.view.View;

/**
 * 景深切换效果：the page leaving to the left slides away as usual; the page coming from the
 * right stays in place behind it, fading in and growing from 75% to full size.
 */
public class DepthPageTransformer implements HotViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		// Outside [-1, 1] the page is more than one page away.
		if (position < -1 || position > 1) {
			// 已离开屏幕
			page.setAlpha(0);
		} else if (position <= 0) {
			// Pages move between sides, so values set in the right-hand branch are reset here.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			page.setAlpha(1 - position);
			// Cancels the normal slide so the page stays where it is.
			page.setTranslationX(pageWidth * -position);
			// For example, at position 0.5 the alpha is 0.5 and the scale is 0.875, which is 0.75
			// + 0.25 * 0.5.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
