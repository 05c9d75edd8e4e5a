/*
 * Shakes a view sideways as a visual hint: a 10-pixel horizontal translation driven by a cycle
 * interpolator swings back and forth five times over 500 ms.
 */
package app.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 控件左右抖动提示
 */
public class ViewShakeUtils {

    public static void shake(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
