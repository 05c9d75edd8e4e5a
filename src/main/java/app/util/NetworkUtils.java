/*
 * Stateless helpers that read Android system services through a Context: network state, soft
 * keyboard, unit conversion, window alpha, version name, device id, clipboard and resource lookup.
 * Many public methods are aliases that only delegate to a single implementation, such as
 * isNetworkAvailable, hideSoftInput, showSoftInput, dpToPx and sp2px. Changing one of those
 * implementations therefore changes every alias with it. No state is shared and no call order is
 * needed.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import util.ToastUtils;

/**
 * 网络、软键盘、尺寸换算、屏幕与设备信息工具
 */
public class NetworkUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing service counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the currently active network is checked; one that exists but is not connected still
        // gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Alias kept for callers; behaves exactly like isNetworkAvailable.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 回到界面时检查网络，无网络时提示
     */
    public static void checkOnResume(Context context) {
        // The message is shown only when offline, and nothing is shown when online.
        if (!isNetworkAvailable(context)) {
            ToastUtils.showShortToast(context, "无网络连接");
        }
    }

    /**
     * 隐藏软键盘，view 为持有焦点的控件（为 null 时取界面当前焦点）
     */
    public static boolean hideSoftInput(Context context, View view) {
        // A focused view is looked up only when the context is an Activity; for any other context
        // with a null view nothing can be hidden and the method returns false.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a view in the focused window; the result is what the
        // input method manager reports.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideKeyboard(Context context) {
        hideSoftInput(context, null);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    /**
     * 弹出软键盘，view 为要输入的控件（为 null 时取界面当前焦点）
     */
    public static void showSoftInput(Context context, View view) {
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Requesting focus first makes the view the input target before the keyboard is asked to
        // show.
        if (view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no view to target, the keyboard is toggled by force, so calling this while it
            // is already open may close it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showSoftInput(Context context) {
        showSoftInput(context, null);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the screen density and the added 0.5 rounds to nearest
        // before truncation: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Same rounding as dpToPx, but scaled by the sp factor, which also follows the user's font
        // size setting.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return getDisplayMetrics(context);
    }

    /**
     * 状态栏高度，inDp 为 true 时返回 dp 值，否则为像素
     */
    public static int getStatusBarHeight(Context context, boolean inDp) {
        int height = 0;
        // getIdentifier returns 0 when the system dimension is not found, so the height then stays
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = context.getResources().getDimensionPixelSize(resId);
        }
        if (inDp) {
            // Pixels are divided by density and rounded: 72 px at density 3 gives 24 dp.
            return (int) (height / context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return height;
    }

    /**
     * 设置界面背景透明度（弹窗显示时变暗，关闭时恢复为 1）
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // The window attributes must be set back with setAttributes for the new alpha to take
        // effect; 1 is fully opaque.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        setBackgroundAlpha(activity, alpha);
    }

    /**
     * 应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            // versionName may be null, and a missing package throws; both cases return "" so
            // callers never get null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceId(Context context) {
        // A null ANDROID_ID is turned into "" as well.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip has no label (null), only the plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 按名称取 drawable 资源 id，不存在时为 0
     */
    public static int getDrawableId(Context context, String name) {
        // Resources are looked up in this app's own package, and 0 means no drawable of that name
        // exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
