/*
 * Builds dialogs and popup windows from caller-supplied views and returns them unshown; the
 * permission prompt is the exception, since it is built and has show() called in one step. The
 * centre dialog and the loading dialog both use the UtilsDialog style. For dialog width, popup
 * size and animation style, 0 keeps the default and any other value is applied as given. Several
 * public methods only forward to another one with the same arguments, so changing the target
 * method changes all of its aliases.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mall.fanxun.R;

/**
 * 对话框与弹窗工具
 */
public class DialogUtils {

    // Size of the loading dialog, in dp.
    private static final int LOADING_WIDTH = 120;
    private static final int LOADING_HEIGHT = 100;

    /**
     * 显示自定义布局的居中对话框（未调用 show）
     *
     * @param animStyle 窗口动画样式，0 为默认
     * @param width     宽度（像素），0 为按内容
     */
    public static Dialog createDialog(Context context, View view, int animStyle, int width) {
        Dialog dialog = new Dialog(context, R.style.UtilsDialog);
        dialog.setContentView(view);
        if (animStyle != 0) {
            dialog.getWindow().setWindowAnimations(animStyle);
        }
        if (width != 0) {
            // Window attributes are read, changed and written back as a whole. Only width is
            // touched, so height keeps whatever the style and content give it.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    /**
     * Forwards to createDialog, so the returned dialog is still unshown and the caller must call
     * show().
     */
    public static Dialog showCenterDialog(Context context, View view, int animStyle, int width) {
        return createDialog(context, view, animStyle, width);
    }

    /**
     * 加载对话框（未调用 show），默认文字“加载中...”
     */
    public static Dialog createLoadingDialog(Context context) {
        // The size is fixed in dp and converted to pixels inside LoadingDialog; this overload
        // keeps the layout's own text.
        return new LoadingDialog(context, LOADING_WIDTH, LOADING_HEIGHT);
    }

    public static Dialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, LOADING_WIDTH, LOADING_HEIGHT);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * This and showLoading forward to the message overload, so each returns an unshown loading
     * dialog.
     */
    public static Dialog createProgressDialog(Context context, String message) {
        return createLoadingDialog(context, message);
    }

    public static Dialog showLoading(Context context, String message) {
        return createLoadingDialog(context, message);
    }

    /**
     * 弹出窗口（未显示），可获得焦点，点击外部关闭
     *
     * @param animStyle 动画样式，0 为默认
     * @param width     宽度（像素），0 为按内容
     * @param height    高度（像素），0 为按内容
     */
    public static PopupWindow createPopupWindow(Context context, View view, int animStyle, int width, int height) {
        // A size of 0 becomes WRAP_CONTENT, and any nonzero value, MATCH_PARENT included, passes
        // through unchanged. The final true makes the window focusable while it is shown.
        PopupWindow popup = new PopupWindow(view,
                width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height, true);
        // A background is needed for taps outside to dismiss the window.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        if (animStyle != 0) {
            popup.setAnimationStyle(animStyle);
        }
        return popup;
    }

    public static PopupWindow showPopup(Context context, View view, int animStyle, int width, int height) {
        return createPopupWindow(context, view, animStyle, width, height);
    }

    /**
     * 权限被拒绝时提示，可跳转到本应用的系统设置页开启
     *
     * @param permissionName 权限名称，例如“存储”
     */
    public static void showPermissionDeniedDialog(final Context context, String permissionName) {
        // The negative button gets no listener of its own.
        new AlertDialogBuilder(context).setTitle("权限申请")
                .setMessage("需要" + permissionName + "权限才能使用此功能，请在设置中开启", true)
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Targets this app's system details page by building a package URI from
                        // the context's own package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // Starting an activity from a context that is not an Activity requires a
                        // new task, and this context may be of any kind.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * This method and the two below are aliases that show the same permission-denied prompt.
     */
    public static void showPermissionDenied(Context context, String permissionName) {
        showPermissionDeniedDialog(context, permissionName);
    }

    public static void showPermissionDialog(Context context, String permissionName) {
        showPermissionDeniedDialog(context, permissionName);
    }

    public static void showPermissionRationale(Context context, String permissionName) {
        showPermissionDeniedDialog(context, permissionName);
    }
}
