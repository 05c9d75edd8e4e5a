/*
 * Counts a screen as a tablet when its current width in dp, pixels divided by density, is at least
 * 600.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {


	public static boolean isTablet(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels / metrics.density >= 600;
	}
}
