/*
 * Shows toasts on the application context. Each method returns quietly when the context is null,
 * and show and showToast are aliases of the short toast.
 */
package util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        // A screen already gone (null context) shows nothing.
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding a reference to the activity that
        // asked for it.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showLongToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 屏幕中间显示的提示
     */
    public static void showCustomToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Centred with no offset, instead of the default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
