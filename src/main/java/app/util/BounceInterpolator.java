/*
 * Maps t to two parabolic bumps. The first peaks at 0.6 when t is 0.125 and is zero at 0 and 0.25.
 * The second peaks at 0.3 when t is 0.625 and is zero at 0.5 and 0.75. Everything else maps to 0.
 */
package app.util;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        // 两段高度递减的抛物线，其余区间为 0
        if (t < 0.25f) {
            return (float) Math.pow(t - 0.125, 2) * -38.4f + 0.6f;
        }
        else if (t >= 0.5f && t < 0.75f) {
            return (float) Math.pow(t - 0.625, 2) * -19.2f + 0.3f;
        }
        else {
            return 0;
        }
    }
}
