/*
 * Same setup template as BaseAppCompatActivity, built on FragmentActivity so subclasses such as
 * BusinessActivity can host fragments through getSupportFragmentManager. onCreate calls
 * initBeforeView, setContentView with getLayoutId, initView, initListener, initParams and loadData
 * in that order. onDestroy logs, cancels API requests made with this activity and removes it from
 * AgentNavigator.activityStack. Unlike that class, showing and dismissing the loading dialog are
 * protected here.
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

import androidx.fragment.app.FragmentActivity;

import com.mall.fanxun.R;

import dialog.DialogUtils;
import app.util.ActivityUtil;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.NetworkUtils;

public class BaseFragmentActivity extends FragmentActivity {

    private Dialog loadingDialog;                               // 对话框

    /** 获取加载对话框 */
    protected Dialog getLoadingDialog() {
        // Built lazily on the first request and reused afterwards.
        if (loadingDialog == null)
            loadingDialog = DialogUtils.createLoadingDialog(this);
        return loadingDialog;
    }

    /** 关闭加载对话框 */
    protected void dismissLoadingDialog() {
        // No-op if the dialog was never created.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /** 设置状态栏背景状态 */
    protected void setStatusBar(int colorFormBeforeM, int colorFormM, boolean isBlackFont) {
        // Requires an ImageView with id view_status_bar in the layout; below KitKat it is simply
        // hidden.
        ImageView statusBarView = (ImageView) findViewById(R.id.view_status_bar);

        // 比安卓4.4低的手机不支持设置沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.GONE);
        } else {
            ActivityUtil.setTranslucentStatusBar(this);
            if (isBlackFont) {
                ActivityUtil.setDarkStatusBarFont(this);
            }

            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            // Sized to the status-bar height so content laid out under the translucent bar is not
            // covered.
            params.height = NetworkUtils.getStatusBarHeight(this, false);
            statusBarView.setLayoutParams(params);

            // API 23 and newer use colorFormM, and KitKat through Lollipop use colorFormBeforeM;
            // -2 in either leaves the layout's background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (colorFormM != -2)
                    statusBarView.setBackgroundColor(colorFormM);
            } else {
                if (colorFormBeforeM != -2)
                    statusBarView.setBackgroundColor(colorFormBeforeM);
            }
        }
    }

    /** 设置标题栏 */
    protected void setTitleBar(String title, boolean hasBackBtn) {
        // Expects txt_title, and also layout_back when hasBackBtn is true.
        TextView titleTxt = (TextView) findViewById(R.id.txt_title);
        titleTxt.setText(title);

        if (hasBackBtn) {
            LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_back);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseFragmentActivity.this.finish();
                }
            });
        }
    }

    /** 显示加载对话框 */
    protected void showLoadingDialog() {
        getLoadingDialog().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views can only be found after setContentView, so initView and initListener must follow
        // it, and loadData comes last so it can use values from initParams.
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
        // Passes this activity, the same object given to each ApiClient request in these screens,
        // so its pending requests are cancelled along with it.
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
        if (getCurrentFocus() != null) {
            // Reached only for touches no view consumed. With a focused view, the soft keyboard is
            // hidden and that call's result is returned.
            return NetworkUtils.hideSoftInput(BaseFragmentActivity.this, getCurrentFocus());
        }
        return super.onTouchEvent(event);
    }

    /** 返回布局文件 */
    protected int getLayoutId() {
        // Subclasses override this with their layout resource.
        return 0;
    }

    /** 初始化布局UI */
    protected void initView() {

    }

    /** 初始化控件监听器 */
    protected void initListener() {

    }

    /** 初始化参数 */
    protected void initParams() {

    }

    /** 在绑定视图层之前初始化方法 */
    protected void initBeforeView() {

    }

    /** 加载视图数据 */
    protected void loadData() {

    }
}
