package base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dialog.DialogUtils;

/**
 * Base page that builds itself in a fixed order once its view exists: initViews, initListener,
 * loadData. lazyLoad runs once the page is first visible to the user (in a ViewPager, when it
 * becomes the current page), and again after its view is rebuilt. A shared loading dialog is
 * provided as in BaseAppCompatActivity.
 */
public class BaseFragment extends Fragment {

    private Dialog loadingDialog;                               // 对话框
    private boolean viewCreated;
    private boolean lazyLoaded;

    /**
     * 获取加载对话框
     */
    protected Dialog getLoadingDialog() {
        // Created once on first use and reused, so repeated show calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        return loadingDialog;
    }

    /**
     * 显示加载对话框
     */
    protected void showLoading() {
        getLoadingDialog().show();
    }

    /**
     * 关闭加载对话框
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initListener();
        loadData();

        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // A rebuilt view starts empty, so it is loaded again when next visible.
        viewCreated = false;
        lazyLoaded = false;
    }

    // Pages outside a ViewPager keep the default visible hint (true) and load right away.
    private void tryLazyLoad() {
        if (viewCreated && getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 返回布局文件
     */
    protected int getLayoutId() {
        // Subclasses override this; 0 names no layout resource.
        return 0;
    }

    /**
     * 初始化布局UI
     */
    protected void initViews(View view) {
    }

    /**
     * 初始化控件监听器
     */
    protected void initListener() {
    }

    /**
     * 视图就绪后加载或绑定数据
     */
    protected void loadData() {
    }

    /**
     * 页面首次对用户可见时加载数据
     */
    protected void lazyLoad() {
    }
}
