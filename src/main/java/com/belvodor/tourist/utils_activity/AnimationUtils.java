/*
 * Slides a view vertically by its own height over 500 ms to show or hide it. istop picks the top
 * edge (negative Y fractions) or the bottom edge (positive ones), and isshow picks the slide-in or
 * the slide-out. The hide path ends by setting the view GONE from its animation listener.
 */
package com.belvodor.tourist.utils_activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    public static void initViewAnimation(final View showView, boolean isshow, boolean istop) {
        // Each pair is a start and end Y offset as a fraction of the view's own height; down2up
        // drives the show slide and up2down the hide slide.
        final float[] up2down, down2up;

        if (istop) {
            up2down = new float[]{0, -1};
            down2up = new float[]{-1, 0};
        } else {
            // Bottom edge: for a 200 px tall view the hide slide moves it from 0 down to 200 px,
            // and the show slide moves it from 200 px back to 0.
            up2down = new float[]{0, 1};
            down2up = new float[]{1, 0};
        }

        if (isshow) {
            // X stays at 0 from start to end, so only the vertical position changes.
            TranslateAnimation mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, down2up[0],
                    Animation.RELATIVE_TO_SELF, down2up[1]);
            mShowAction.setDuration(500);
            // Clearing first stops any running slide; a running hide loses its end handler first,
            // so a quick show after hide does not let the old hide end and set GONE.
            if (showView.getAnimation() != null) {
                showView.getAnimation().setAnimationListener(null);
            }
            showView.clearAnimation();
            showView.startAnimation(mShowAction);

        } else {
            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, up2down[0],
                    Animation.RELATIVE_TO_SELF, up2down[1]);
            mHiddenAction.setDuration(500);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE also takes the view out of layout, so its siblings move into the space
                    // it held.
                    showView.setVisibility(View.GONE);
                    showView.invalidate();
                }
            });
            showView.clearAnimation();
            showView.startAnimation(mHiddenAction);
        }
    }
}
