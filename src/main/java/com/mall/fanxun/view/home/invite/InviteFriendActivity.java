/*
 * Hosts two swipeable tabs and an optional strategy link. initParams fills the ViewPager with two
 * fragments, so it needs viewPager to have been found by initView first. Tab clicks only move the
 * pager, and the page-change listener then restyles both labels and swaps the indicators, so the
 * styling follows the pager whether the user taps or swipes. The strategy button starts hidden,
 * and loadStrategy reveals it only when the config endpoint returns a non-blank address. Tapping
 * the button runs loadStrategy again with openPage set, which shows a loading dialog and opens
 * that address with a token appended.
 */
package com.mall.fanxun.view.home.invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.invite.InviteClassifyFragment;
import app.invite.InviteVideoFragment;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.TitledFragmentAdapter;
import app.net.callback.StringRequestListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.LogUtils;
import app.util.ValidateUtils;

/**
 * 邀请好友首页
 */
public class InviteFriendActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private LinearLayout backLayout;

    /**
     * 邀请攻略按钮
     */
    private TextView strategyButton;

    /**
     * 左侧选项卡按钮
     */
    private TextView tabInvite;

    /**
     * 右侧选项卡按钮
     */
    private TextView tabPoster;

    /**
     * 左侧指示器视图
     */
    private ImageView indicatorLeft;

    /**
     * 右侧指示器视图
     */
    private ImageView indicatorRight;

    /**
     * 页面切换视图
     */
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initParams() {
        List<Fragment> fragments = new ArrayList<>();
        // Fragment order fixes the tab mapping. Index 0 belongs to tabInvite and indicatorLeft,
        // and index 1 to tabPoster and indicatorRight, matching onPageSelected and onClick.
        fragments.add(InviteClassifyFragment.newInstance());
        fragments.add(InviteVideoFragment.newInstance());
        viewPager.setAdapter(new TitledFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.fragment_background_color),
                ContextCompat.getColor(this, R.color.color_ffffff), true);

        tabInvite = (TextView)findViewById(R.id.tabInvite);
        tabPoster = (TextView)findViewById(R.id.tabPoster);
        indicatorLeft = (ImageView)findViewById(R.id.indicatorLeft);
        indicatorRight = (ImageView)findViewById(R.id.indicatorRight);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        backLayout = (LinearLayout)findViewById(R.id.backLayout);

        strategyButton = (TextView)findViewById(R.id.strategyButton);
        // The button stays hidden until loadStrategy receives a usable address, so it never
        // appears when no strategy is configured or the request fails.
        strategyButton.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // This first call has openPage false, so it only checks whether a strategy exists and
        // opens no dialog or page.
        loadStrategy(false);
    }

    @Override
    protected void initListener() {
        strategyButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tabInvite.setOnClickListener(this);
        tabPoster.setOnClickListener(this);

        // 设置选项切换监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The two cases mirror each other. The selected tab gets the selected colour, bold
                // text and its indicator, and the other tab gets blue, normal weight and a hidden
                // indicator. Any position other than 0 or 1 changes nothing.
                switch (position){
                    case 0:
                        tabInvite.setTextColor(ContextCompat.getColor(
                                InviteFriendActivity.this, R.color.tab_selected_text_color));
                        tabPoster.setTextColor(ContextCompat.getColor(
                                InviteFriendActivity.this, R.color.common_text_color_blue));

                        // 加粗左侧选项卡文本，右侧不加粗
                        tabInvite.setTypeface(null, Typeface.BOLD);
                        tabPoster.setTypeface(null, Typeface.NORMAL);
                        indicatorLeft.setVisibility(View.VISIBLE);
                        indicatorRight.setVisibility(View.GONE);
                        break;

                    case 1:
                        tabInvite.setTextColor(ContextCompat.getColor(
                                InviteFriendActivity.this, R.color.common_text_color_blue));
                        tabPoster.setTextColor(ContextCompat.getColor(
                                InviteFriendActivity.this, R.color.tab_selected_text_color));

                        // 加粗右侧选项卡文本，左侧不加粗
                        tabInvite.setTypeface(null, Typeface.NORMAL);
                        tabPoster.setTypeface(null, Typeface.BOLD);
                        indicatorLeft.setVisibility(View.GONE);
                        indicatorRight.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.strategyButton:
                // The address is fetched again on every tap instead of being kept from the first
                // call, so the opened page uses whatever the config currently returns.
                loadStrategy(true);
                break;

            case R.id.backLayout:
                finish();
                break;

            case R.id.tabInvite:
                // setCurrentItem fires onPageSelected when the page actually changes, and that
                // listener does all the restyling.
                viewPager.setCurrentItem(0);
                break;

            case R.id.tabPoster:
                viewPager.setCurrentItem(1);
                break;

        }
    }

    /**
     * 加载邀请攻略
     * @param openPage 是否打开页面显示攻略
     */
    private void loadStrategy(final boolean openPage){
        String result = "邀请攻略地址";
        String url = "http://api.mall.example/polystone/public/h5/config";

        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("key","com.polystone.strategy.url");
        ApiClient.getWithParams(this, result, url, paramsMap, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                // dismissLoadingDialog runs on every reply and every error, including the silent
                // first call where no dialog was shown.
                dismissLoadingDialog();

                String responseInfo = response.getBody();
                LogUtils.logInfo(result + "返回结果：" + responseInfo);
                ResultInfo resultInfo = ApiClient.parseResponse(InviteFriendActivity.this, responseInfo, false);
                if (!resultInfo.isOK())
                    return;

                // 获取邀请攻略地址
                String strategyUrl = resultInfo.getData();
                if (ValidateUtils.isBlank(strategyUrl))
                    return;

                // 显示邀请攻略按钮
                strategyButton.setVisibility(View.VISIBLE);

                if(openPage) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "邀请攻略");
                    // The token is appended to the address before it is passed, with the page
                    // title, to CallUtils.startPage.
                    bundle.putString("url", AgentNavigator.appendToken(InviteFriendActivity.this, strategyUrl));
                    CallUtils.startPage(InviteFriendActivity.this, bundle);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Only a user tap shows the dialog, so the check at load time runs with no visible
                // progress.
                if(openPage)
                    showLoadingDialog();
            }
        });
    }

}
