/*
 * Fades views in and out with alpha animations, acting only when the view's visibility actually
 * changes.
 */
package com.melmemex.yo.call.flash.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewFader {

    public static void show(View view) {
        animateAlpha(view, 0.0f, 1.0f, 500);
        view.setEnabled(true);
    }

    public static void animateAlpha(View view, float start, float end, long duration) {
        // An already visible view is not animated, so show fades in only a hidden or gone view,
        // and enables it either way.
        if (view.getVisibility()==View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
    }

    public static void hide(View view) {
        if (view.getVisibility()!=View.VISIBLE) {
            return;
        }

        // The view is disabled before it fades. Its visibility becomes GONE as soon as the
        // animation starts.
        view.setEnabled(false);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }


}
