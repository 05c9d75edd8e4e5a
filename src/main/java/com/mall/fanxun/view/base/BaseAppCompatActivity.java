/*
 * Base screen built on AppCompatActivity. It fixes the order in which setup hooks run in onCreate
 * and gives subclasses shared helpers: a lazily created loading dialog, a status-bar spacer view
 * and a title bar with an optional back button. Subclasses override getLayoutId and the empty init
 * hooks, and onCreate calls them so that views exist before listeners and parameters are set, with
 * data loading last. On destroy it logs, cancels API requests made with this activity and removes
 * it from AgentNavigator.activityStack. Touches that reach the activity while a view holds focus
 * are used to hide the soft keyboard.
 */
package com.mall.fanxun.view.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mall.fanxun.R;

import dialog.DialogUtils;
import app.util.ActivityUtil;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.NetworkUtils;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Created on first use by getLoadingDialog and kept for the life of the activity, so repeated
     * show calls reuse one dialog.
     */
    private Dialog loadingDialog;                               // 对话框

    /**
     * 获取加载对话框
     */
    protected Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        return loadingDialog;
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingDialog() {
        // Dismissing before anything was ever shown is a no-op, because the dialog is only built
        // on demand.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置状态栏背景状态
     */
    protected void setStatusBar(int colorFormBeforeM, int colorFormM, boolean isBlackFont) {
        // Needs an ImageView with id view_status_bar in the current layout; below KitKat it is
        // just hidden.
        ImageView statusBarView = (ImageView) findViewById(R.id.view_status_bar);

        // 比安卓4.4低的手机不支持设置沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.GONE);
        } else {
            // From KitKat on, the bar is made translucent and the view is sized to the status-bar
            // height, so content laid out after it starts below the system bar.
            ActivityUtil.setTranslucentStatusBar(this);
            if (isBlackFont) {
                ActivityUtil.setDarkStatusBarFont(this);
            }

            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = NetworkUtils.getStatusBarHeight(this, false);
            statusBarView.setLayoutParams(params);

            // The color is chosen by API level. For example, BusinessActivity passes c2 and c17,
            // so a device on API 23 or newer gets c17 and a KitKat to Lollipop device gets c2. A
            // value of -2 leaves the view's background as the layout set it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (colorFormM != -2) {
                    statusBarView.setBackgroundColor(colorFormM);
                }
            } else {
                if (colorFormBeforeM != -2) {
                    statusBarView.setBackgroundColor(colorFormBeforeM);
                }
            }
        }
    }

    /**
     * 设置状态栏背景状态
     */
    protected void setStatusBarView(ImageView statusBarView, int colorFormBeforeM, int colorFormM, boolean isBlackFont) {
        // 比安卓4.4低的手机不支持设置沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Same steps as setStatusBar, but applied to a view the caller passes in rather than
            // one found by the view_status_bar id.
            statusBarView.setVisibility(View.GONE);
        } else {
            ActivityUtil.setTranslucentStatusBar(this);
            if (isBlackFont) {
                ActivityUtil.setDarkStatusBarFont(this);
            }

            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = NetworkUtils.getStatusBarHeight(this, false);
            statusBarView.setLayoutParams(params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (colorFormM != -2) {
                    statusBarView.setBackgroundColor(colorFormM);
                }
            } else {
                if (colorFormBeforeM != -2) {
                    statusBarView.setBackgroundColor(colorFormBeforeM);
                }
            }
        }
    }

    /**
     * 设置标题栏
     */
    protected void setTitleBar(String title, boolean hasBackBtn) {
        // Needs txt_title in the layout, and layout_back as well when hasBackBtn is true; when it
        // is false the back view keeps the visibility the layout gives it.
        TextView titleTxt = (TextView) findViewById(R.id.txt_title);
        titleTxt.setText(title);

        if (hasBackBtn) {
            LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_back);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button only finishes this activity.
                    BaseAppCompatActivity.this.finish();
                }
            });
        }
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        getLoadingDialog().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initBeforeView runs before the layout is set, initView can only find
        // views after setContentView, and loadData runs last so it can use what initParams read.
        // LoanOrderDetailActivity, for example, reads its order id in initParams before
        // requesting.
        initBeforeView();
        setContentView(getLayoutId());
        initView();
        initListener();
        initParams();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.log(getClass().getSimpleName() + ".onDestroy");
        // Every ApiClient call in these screens passes the activity itself, so passing it here
        // lets ApiClient cancel the requests this screen started.
        ApiClient.cancelRequests(this);
        // A tab screen that added itself to the activity stack leaves it.
        AgentNavigator.activityStack.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here. When a view has focus, the keyboard
        // is hidden and hideSoftInput's result is returned in place of the default handling.
        if (getCurrentFocus() != null) {
            return NetworkUtils.hideSoftInput(this, getCurrentFocus());
        }
        return super.onTouchEvent(event);
    }

    /**
     * 返回布局文件
     */
    protected int getLayoutId() {
        // Subclasses override this to name the layout that onCreate inflates; the base returns 0.
        return 0;
    }

    /**
     * 初始化布局UI
     */
    protected void initView() {
    }

    /**
     * 初始化控件监听器
     */
    protected void initListener() {
    }

    /**
     * 初始化参数
     */
    protected void initParams() {
    }

    /**
     * 在绑定视图层之前初始化方法
     */
    protected void initBeforeView() {
    }

    /**
     * 加载视图数据
     */
    protected void loadData() {
    }
}
