/*
 * Shows an agent's total earnings. Each onResume requests the combined reward data, keeps its shop
 * part in profitAll, rebuilds the pager with one MallProfitFragment for that part, and writes the
 * sum into the header. The eye button flips a per-agent preference. That preference decides
 * whether the total is drawn plainly or masked with asterisks. When the screen is opened without
 * the canClickBack extra, the back button is hidden, the activity is added to
 * AgentNavigator.activityStack, and key-down events are reported unhandled.
 */
package com.mall.fanxun.view.profit;

import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentListAdapter;
import app.net.callback.StringRequestListener;
import app.mall.profit.MallProfitFragment;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.PrefsHelper;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.AsteriskPasswordTransformation;
import com.mall.fanxun.entity.MallProfitAll;
import com.mall.fanxun.entity.ProfitAll;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseFragmentActivity;

import response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 总收益
 */
public class ProfitAllActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Shop earnings from the last usable response. It stays null until one arrives, and failed
     * later loads do not clear it, so the screen keeps the earlier figures.
     */
    private MallProfitAll profitAll;
    /**
     * Read once from the canClickBack extra, defaulting to false. It drives both the back button's
     * visibility and onKeyDown.
     */
    private boolean clickBackEnabled;

    /**
     * Cleared and refilled by showProfitAll on every load, so repeated resumes never stack up
     * extra pages.
     */
    private List<Fragment> fragments = new ArrayList<>();

    // views
    private ViewPager viewPager;
    private LinearLayout backLayout;
    private TextView totalText;
    private LinearLayout eyeLayout;
    private ImageView eyeIcon;
    private RelativeLayout bannerLayout;
    private TextView tipText;

    /**
     * 获取总收益
     */
    private void loadProfitAll() {
        String url = "https://api.shop.example/polystone/profit/all/reward";
        // No query parameters are sent. Success, a non-OK result, unparsable data and a transport
        // failure all end in showProfitAll, so the pager and total are filled on every path.
        ApiClient.getWithParams(ProfitAllActivity.this, "总收益", url, null, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> stringHttpResponse) {
                String result = stringHttpResponse.getBody();
                LogUtils.logInfo("总收益返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(ProfitAllActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    showProfitAll(null);
                    return;
                }

                ProfitAll data = JsonUtils.fromJson(resultInfo.getData(), ProfitAll.class);
                if (data == null) {
                    showProfitAll(null);
                    return;
                }

                showProfitAll(data);
            }

            @Override
            public void onFailure(HttpResponse<String> stringHttpResponse) {
                showProfitAll(null);
            }
        });
    }

    /**
     * 配置眼睛图标
     */
    private void refreshEyeState() {
        // The key joins a fixed prefix with the agent phone, so each agent has a separate setting.
        // A missing value defaults to true, which means the total is shown.
        boolean isShow = (boolean) PrefsHelper.getPref(ProfitAllActivity.this, "is_show_profit_all_" + AgentNavigator.getAgentPhone(ProfitAllActivity.this), true);
        if (isShow) {
            eyeIcon.setBackgroundResource(R.drawable.white_eye_open_icon);
            totalText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyeIcon.setBackgroundResource(R.drawable.white_eye_close_icon);
            // The transformation only changes how the text is drawn; the real digits stay in
            // totalText, so showing them again needs no reload.
            totalText.setTransformationMethod(AsteriskPasswordTransformation.getInstance());
        }
    }

    /**
     * 刷新总收益显示
     */
    private void updateTotal() {
        // Starting at zero means that when no shop data has ever loaded, the header shows 0
        // formatted to two places instead of staying blank.
        double total = 0;

        // 商城收益
        if (profitAll != null) {
            total += profitAll.getTotal();
        }

        totalText.setText(NumberFormatter.formatDecimal(total, 2));
    }

    /**
     * 显示收益
     * @param data 总收益数据
     */
    private void showProfitAll(ProfitAll data) {
        // Null means the request gave nothing usable; profitAll is then left as it was (possibly
        // null), and the fragment is built from that value.
        if (data != null) {
            profitAll = data.getShop();
        }

        // 初始化Fragment
        fragments.clear();
        fragments.add(MallProfitFragment.newInstance(profitAll));

        // A fresh adapter is set each time so the pager shows the newly created fragment rather
        // than one bound to older data.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));

        // 刷新总收益
        updateTotal();
    }

    @Override
    protected void initParams() {
        clickBackEnabled = getIntent().getBooleanExtra("canClickBack", false);
        // Allowed: the back button is shown. Otherwise it is hidden and this activity is
        // registered in AgentNavigator.activityStack.
        if (clickBackEnabled) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
            AgentNavigator.activityStack.add(this);
        }

        // Applies the stored visibility before any data arrives. It needs eyeIcon and totalText
        // already bound by initView.
        refreshEyeState();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(ProfitAllActivity.this, R.color.color_146ae0),
                ContextCompat.getColor(ProfitAllActivity.this, R.color.color_146ae0), false);

        viewPager = (ViewPager) findViewById(R.id.vp_tabContainer);
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        totalText = (TextView) findViewById(R.id.tvTotal);
        tipText = findViewById(R.id.tv_tip);
        bannerLayout = findViewById(R.id.rl_banner);
        eyeLayout = (LinearLayout) findViewById(R.id.ll_eye);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;

            case R.id.ll_eye:
                // 数据显示控制
                boolean isShow = (boolean) PrefsHelper.getPref(ProfitAllActivity.this, "is_show_profit_all_" + AgentNavigator.getAgentPhone(ProfitAllActivity.this), true);
                // Writes the inverse of the current flag under the same per-agent key. For
                // example, a stored true becomes false, and refreshEyeState then shows the
                // closed-eye icon and masks the total.
                PrefsHelper.putPref(ProfitAllActivity.this, "is_show_profit_all_" + AgentNavigator.getAgentPhone(ProfitAllActivity.this), !isShow);

                refreshEyeState();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back disabled, the short-circuit returns false for every key and never reaches the
        // superclass handler. With back enabled, the superclass result is returned.
        return clickBackEnabled && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取总收益
        loadProfitAll();

        // Both the earnings request and this notice banner run on every resume, so coming back to
        // the screen refreshes them.
        AgentNavigator.loadTopNotice(ProfitAllActivity.this, bannerLayout, tipText, "3");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_all;
    }

}
