/*
 * Wraps two androidx ColorUtils calls on ARGB int colours: replacing the alpha byte, and
 * compositing a foreground over a background.
 */
package app.graphics;

import androidx.core.graphics.ColorUtils;

/**
 * 颜色运算
 */
public class ColorHelper {

    /**
     * 替换颜色的透明度（0-255）
     */
    public static int setAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * 把前景色按其透明度叠加到背景色上
     */
    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
