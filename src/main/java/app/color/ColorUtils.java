/*
 * Static colour helpers that either adjust ARGB ints directly or first resolve theme attributes
 * into colours through AttrResolver. The blending methods build on one another: blendViewColors
 * resolves two attributes, blendColors scales the foreground's alpha, and compositeColors lays the
 * result over the background with ColorHelper.composite.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import app.graphics.ColorHelper;
import app.resources.AttrResolver;

public class ColorUtils
{
	/**
	 * Scales the colour's current alpha by alpha/255 rather than replacing it, with integer
	 * division. For example, a colour with alpha 128 and alpha 128 gives 128*128/255 = 64.
	 */
	public static int withAlpha(int color, int alpha) {
		return ColorHelper.setAlpha(color, (Color.alpha(color) * alpha) / 255);
	}

	/**
	 * Returns the resolved TypedValue's raw data when AttrResolver finds the attribute, and
	 * unsetValue when it returns null.
	 */
	public static int resolveColorAttr(Context context, int resId, int unsetValue) {
		TypedValue ty = AttrResolver.resolve(context, resId);
		if (ty != null) {
			return ty.data;
		}

		return unsetValue;
	}

	public static int resolveColorName(Context context, int resId, String name) {
		return AttrResolver.resolveColor(context, resId, name);
	}

	public static int resolveViewColorAttr(View view, int attrId) {
		return AttrResolver.resolveViewColor(view, attrId);
	}

	public static int resolveViewColorOrDefault(View view, int attrId, int defaultColor) {
		return resolveColorAttr(view.getContext(), attrId, defaultColor);
	}

	/**
	 * ColorHelper.composite takes the foreground first, so the arguments are swapped here.
	 */
	public static int compositeColors(int background, int foreground) {
		return ColorHelper.composite(foreground, background);
	}

	/** <b>ratio</b> 系数 */
	public static int blendColors(int background, int foreground, float ratio) {
		// The foreground's alpha is multiplied by ratio and rounded. For example, alpha 200 with
		// ratio 0.5 becomes 100 before compositing.
		return compositeColors(background, ColorHelper.setAlpha(foreground, Math.round(Color.alpha(foreground) * ratio)));
	}

	public static int blendViewColors(View view, int backgroundAttrId, int foregroundAttrId, float ratio) {
		int background = resolveViewColorAttr(view, backgroundAttrId);
		int foreground = resolveViewColorAttr(view, foregroundAttrId);
		return blendColors(background, foreground, ratio);
	}

}
