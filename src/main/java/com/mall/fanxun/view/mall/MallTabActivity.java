/*
 * Hosts five mall sections (home, vip, classify, cart, order) as intent-backed tabs in a TabHost,
 * switched by a RadioGroup rather than by tab clicks. onCreate must run findViews, bindListener
 * and initState in that order. The buttons must exist before resizeTabIcons reads them, and the
 * listener must be bound before addTabs checks the starting button, because that check is what
 * switches to the first tab. The vip, cart and order tabs need a login: when
 * AgentNavigator.checkLoggedIn fails, the previously checked button is re-checked. A cart badge is
 * refreshed one second after every resume and whenever the mallCartEditReceiver local broadcast
 * arrives.
 */
package com.mall.fanxun.view.mall;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.LogUtils;
import app.util.NetworkUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.mall.order.MallOrderActivity;

import response.HttpResponse;
import broadcast.LocalBroadcastHelper;

public class MallTabActivity extends TabActivity
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Its checked-change listener is the only path that changes the current tab.
     */
    private RadioGroup radioGroup;

    private RadioButton homeRadio;

    private RadioButton vipRadio;

    private RadioButton classifyRadio;

    private RadioButton cartRadio;

    private RadioButton orderRadio;

    /**
     * The last button whose tab was actually shown. A check rejected by the login test re-checks
     * this button. addTabs sets it to homeRadio first.
     */
    private RadioButton checkedButton;

    //最多仅显示99
    private TextView cartBadge;

    /**
     * Set from getTabHost in addTabs. onCheckedChanged depends on it, so no button may be checked
     * before addTabs runs.
     */
    private TabHost tabHost;

    /**
     * Each of the five intents is built in initState and becomes the content of one tab, so each
     * tab runs its own activity.
     */
    private Intent homeIntent;

    private Intent vipIntent;

    private Intent classifyIntent;

    private Intent cartIntent;

    private Intent orderIntent;

    //是否是会员标识(默认为false)
    private boolean isVipTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the radio group, the five buttons and cartBadge that findViews
        // looks up.
        setContentView(R.layout.activity_mall_tab);
        //初始化UI
        findViews();
        //绑定监听器
        bindListener();
        //初始化状态
        initState();
    }

    /**
     * The tag given here is the same one onCheckedChanged passes to setCurrentTabByTag. The
     * indicator text and icon come from resources.
     */
    private TabHost.TabSpec createTabSpec(String tag, int indicatorResId, int iconResId, Intent intent) {
        return tabHost.newTabSpec(tag)
                .setIndicator(getString(indicatorResId),
                        getResources().getDrawable(iconResId))
                .setContent(intent);
    }

    /**
     * Registered in initState and unregistered in onDestroy through LocalBroadcastHelper, so it
     * only fires while this activity exists.
     */
    private BroadcastReceiver cartEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("广播接收到购物车编辑事件...");
            refreshCartCount();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //初始化购物车数量
        new android.os.Handler().postDelayed(
                new Runnable() {
                    // Runs one second after each resume, so the badge is refreshed every time this
                    // activity returns to the front.
                    public void run() {
                        refreshCartCount();
                    }
                },
                1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log(getClass().getSimpleName() + ".onDestroy");
        //注销广播接收器
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(cartEditReceiver);
    }

    private void refreshCartCount() {
        // When not logged in, nothing is requested and the badge keeps whatever state it had.
        if (!AgentNavigator.isLoggedIn(this)) {
            //未登录，返回
            return;
        }
        String url = "http://api.shop.example/polystone/mall/cart/number";
        // Null is passed for the query parameters because this endpoint takes none.
        ApiClient.getWithParams(
                this, "购物车数量", url, null, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        //请求成功
                        String resultJson = response.getBody();
                        LogUtils.log("购物车数量返回结果：" + resultJson);
                        //业务逻辑 start
                        //解析返回结果
                        ResultInfo resultInfo = ApiClient.parseResponse(
                                MallTabActivity.this, resultJson, false);
                        if (!resultInfo.isOK()) {
                            //未获得结果，请求失败
                            return;
                        }
                        //获得返回数据
                        String data = resultInfo.getData();
                        //解析数据
                        try {
                            // The data must be a plain integer string. Anything else throws, the
                            // exception is caught, and the badge stays unchanged.
                            int cartCount = Integer.parseInt(data);
                            if (cartCount > 0) {
                                // Large counts are clamped for display. For example, 150 items
                                // shows as 99.
                                if (cartCount > 99) {
                                    cartCount = 99;
                                }
                                //设置数量
                                cartBadge.setVisibility(View.VISIBLE);
                                cartBadge.setText(String.valueOf(cartCount));
                            } else {
                                // A count of zero or less hides the badge instead of showing 0.
                                cartBadge.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //业务逻辑 end
                    }
                });
    }

    private void initState() {
        // Read before addTabs, which uses it to choose the starting tab.
        isVipTag = getIntent().getBooleanExtra("isVipTag", false);
        // Must come after findViews, because it reads the compound drawables of the five buttons.
        resizeTabIcons();
        homeIntent = new Intent(this, MallHomeActivity.class);
        vipIntent = new Intent(this, MallVipActivity.class);
        classifyIntent = new Intent(this, MallClassifyActivity.class);
        cartIntent = new Intent(this, MallCartActivity.class);
        orderIntent = new Intent(this, MallOrderActivity.class);
        // Adding the tabs also checks the starting button, which fires onCheckedChanged.
        addTabs();
        //注册本地广播接收器
        LocalBroadcastHelper.getInstance(this).registerReceiver(
                cartEditReceiver, new IntentFilter("mallCartEditReceiver"));
    }

    private void bindListener() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void findViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        homeRadio = (RadioButton) findViewById(R.id.homeRadio);
        vipRadio = (RadioButton) findViewById(R.id.vipRadio);
        classifyRadio = (RadioButton) findViewById(R.id.classifyRadio);
        cartRadio = (RadioButton) findViewById(R.id.cartRadio);
        orderRadio = (RadioButton) findViewById(R.id.orderRadio);
        cartBadge = (TextView) findViewById(R.id.cartBadge);
    }

    private void resizeTabIcons() {
        //自定义Tab图标大小
        RadioButton[] tabs = new RadioButton[] {
                homeRadio, vipRadio, classifyRadio, cartRadio, orderRadio
        };
        for (RadioButton tab : tabs) {
            // Index 1 is the top drawable, so each button must have a top icon. The icon is
            // bounded to a 23 dp square, and the left, right and bottom drawables are dropped when
            // it is set back.
            Drawable[] drawables = tab.getCompoundDrawables();
            drawables[1].setBounds(0, 0,
                    NetworkUtils.dpToPx(this, 23.0F),
                    NetworkUtils.dpToPx(this, 23.0F));
            tab.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    private void addTabs() {
        tabHost = getTabHost();
        tabHost.addTab(createTabSpec("tab_home", R.string.title_mall_home,
                R.drawable.ic_mall_home, homeIntent));
        tabHost.addTab(createTabSpec("tab_vip", R.string.title_mall_vip,
                R.drawable.ic_mall_vip, vipIntent));
        tabHost.addTab(createTabSpec("tab_classify", R.string.title_mall_classify,
                R.drawable.ic_mall_classify, classifyIntent));
        tabHost.addTab(createTabSpec("tab_cart", R.string.title_mall_cart,
                R.drawable.ic_mall_cart, cartIntent));
        tabHost.addTab(createTabSpec("tab_order", R.string.title_mall_order,
                R.drawable.ic_mall_order, orderIntent));
        // Home is recorded before any check. If the vip start is rejected because the user is not
        // logged in, checking home again falls back to the home tab.
        checkedButton = homeRadio;
        if (isVipTag) {
            //直接跳转到会员专享
            vipRadio.setChecked(true);
        } else {
            checkedButton.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Home and classify switch without any check. The other three cases go through a login
        // check first.
        switch (checkedId) {
            case R.id.homeRadio:
                checkedButton = homeRadio;
                tabHost.setCurrentTabByTag("tab_home");
                break;

            // Re-checking checkedButton calls this listener again with that button's id, which
            // switches back to its tab.
            case R.id.vipRadio:
                //检测是否登录
                if (AgentNavigator.checkLoggedIn(this)) {
                    checkedButton = vipRadio;
                    tabHost.setCurrentTabByTag("tab_vip");
                } else {
                    //未登录，恢复之前的选中项
                    checkedButton.setChecked(true);
                }
                break;

            case R.id.classifyRadio:
                checkedButton = classifyRadio;
                tabHost.setCurrentTabByTag("tab_classify");
                break;

            case R.id.cartRadio:
                // Same login guard as the vip tab, with the same fallback to the last shown
                // button.
                if (AgentNavigator.checkLoggedIn(this)) {
                    checkedButton = cartRadio;
                    tabHost.setCurrentTabByTag("tab_cart");
                } else {
                    //未登录，恢复之前的选中项
                    checkedButton.setChecked(true);
                }
                break;

            case R.id.orderRadio:
                //检测是否登录
                if (AgentNavigator.checkLoggedIn(this)) {
                    checkedButton = orderRadio;
                    tabHost.setCurrentTabByTag("tab_order");
                } else {
                    //未登录，恢复之前的选中项
                    checkedButton.setChecked(true);
                }
                break;
        }
    }
}
