/*
 * Switches an activity's window to a transparent status bar with content laid out beneath it, and
 * optionally to dark status bar icons. The other public methods just forward to
 * setTranslucentStatusBar.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class ActivityUtil {

    /**
     * 透明状态栏，界面内容从屏幕顶部开始绘制
     */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop the window draws the bar itself in a transparent color, and the layout
        // flags let content extend under it; OR-ing keeps the visibility flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only the translucent flag is available; below KitKat nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏文字和图标改为深色（Android 6.0 起）
     */
    public static void setDarkStatusBarFont(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the layout flags set by setTranslucentStatusBar, so the two calls can
            // come in either order.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // The screens below only ask for the transparent status bar under these names.

    public static void setupWindow(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void adaptStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void prepare(Activity activity) {
        setTranslucentStatusBar(activity);
    }
}
