/*
 * Settings screen for the agent: it shows the app version, cache size and trade-password status.
 * Taps lead to other screens or to confirmed actions (logout, calling the displayed number,
 * clearing the cache). loadData asks the server whether a trade password exists and, if so,
 * relabels the trade-password row; that label is later passed as the title to ModTradePswActivity.
 * The gesture switch is re-synced in onResume from the stored gesture password, and toggling it
 * either opens the creation screen or removes the stored preference.
 */
package com.mall.fanxun.view.mine.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.LogUtils;
import app.util.PrefsHelper;
import util.ToastUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.UISwitchButton;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import cache.CacheManager;
import dialog.AlertDialogBuilder;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RelativeLayout clearCacheItem, loginPswItem, tradePswItem,
            callPhoneItem, deleteAccountItem;

    private TextView logoutButton, cacheSizeText, versionText, tradePswStatus, phoneText;

    private UISwitchButton gestureSwitch;

    private LinearLayout gestureLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this,
                R.color.title_bar_color), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("设置", true);
        logoutButton = (TextView) findViewById(R.id.tv_logout);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        versionText = (TextView) findViewById(R.id.tv_version);
        clearCacheItem = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        loginPswItem = (RelativeLayout) findViewById(R.id.rl_mod_login_pwd);
        tradePswItem = (RelativeLayout) findViewById(R.id.rl_mod_trade_pwd);
        callPhoneItem = (RelativeLayout) findViewById(R.id.rl_call_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        tradePswStatus = (TextView) findViewById(R.id.tv_trade_psw_status);
        gestureLayout = (LinearLayout) findViewById(R.id.ll_gesture);
        gestureSwitch = (UISwitchButton) findViewById(R.id
                .switch_gesture);
        deleteAccountItem = findViewById(R.id.rl_delete_account);
    }

    @Override
    protected void initParams() {
        // When not logged in the gesture row is hidden, and checkTradePswSet also returns early,
        // so the trade-password label keeps its layout text.
        if (!AgentNavigator.isLoggedIn(this)) {
            gestureLayout.setVisibility(View.GONE);
        }

        // Reads versionName of this app's own package. NameNotFoundException is a checked
        // exception of the API; if it is thrown, the version text stays as laid out.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0)
                    .versionName;
            versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        cacheSizeText.setText(CacheManager.getInstance().getCacheSize(this));
    }

    @Override
    protected void initBeforeView() {
        AgentNavigator.activityStack.add(this);
    }

    @Override
    protected void loadData() {
        checkTradePswSet();
    }

    @Override
    protected void initListener() {
        logoutButton.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        loginPswItem.setOnClickListener(this);
        tradePswItem.setOnClickListener(this);
        callPhoneItem.setOnClickListener(this);
        deleteAccountItem.setOnClickListener(this);

        // Checking the switch opens GesturePswCreateActivity. Unchecking removes the preference
        // keyed by "gestrue_unlock_psw_" followed by the agent phone; for phone P the key is
        // gestrue_unlock_psw_P.
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    startActivity(new Intent(SettingActivity.this, GesturePswCreateActivity
                            .class));
                } else {
                    PrefsHelper.removePref(SettingActivity.this, "gestrue_unlock_psw_"
                            + AgentNavigator.getAgentPhone(SettingActivity.this));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_delete_account:
                startActivity(new Intent(this, DeleteAccountActivity.class));
                break;
            case R.id.tv_logout:
                new AlertDialogBuilder(this)
                        .setMessage("确定退出当前账号？", true)
                        .setPositiveButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AgentNavigator.logout(SettingActivity.this, getLoadingDialog());
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.rl_call_phone:
                // The number is read from the displayed text at tap time and captured, so the
                // confirm callback dials exactly the number shown in the dialog.
                final String phoneNumber = phoneText.getText().toString();
                new AlertDialogBuilder(this)
                        .setMessage("是否拨打电话\n\n" + phoneNumber, true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CallUtils.callPhone(SettingActivity.this, phoneNumber);
                            }
                        }).setNegativeButton("否", null).show();
                break;
            case R.id.rl_clear_cache:
                // "0M" is the text clearCache writes after clearing, so a second tap after
                // clearing shows a toast instead of the dialog. Any other displayed size asks for
                // confirmation first.
                if ("0M".equals(cacheSizeText.getText().toString())) {
                    ToastUtils.showShortToast(this, "无需清理");
                    return;
                }
                new AlertDialogBuilder(this)
                        .setMessage("确定要清除缓存\n\n(缓存" + cacheSizeText.getText()
                                .toString() + ")", true)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearCache();
                            }
                        })
                        .setNegativeButton("取消", null).show();
                break;
            case R.id.rl_mod_login_pwd:
                startActivity(new Intent(SettingActivity.this, ModLoginPswActivity.class));
                break;
            case R.id.rl_mod_trade_pwd:
                Intent tradePswIntent = new Intent(SettingActivity.this, ModTradePswActivity.class);
                // The row's current label (the layout default, or "修改交易密码" after checkTradePswSet)
                // becomes the reset screen's title, and the agent phone fills its locked phone
                // field.
                tradePswIntent.putExtra("title", tradePswStatus.getText().toString());
                tradePswIntent.putExtra("phone", AgentNavigator.getAgentPhone(this));
                startActivity(tradePswIntent);
                break;
        }
    }

    /**
     * Runs only when logged in, as a GET without parameters. Only an OK result whose data equals
     * the string "true" changes the label; any other result leaves it untouched.
     */
    private void checkTradePswSet() {
        if (!AgentNavigator.isLoggedIn(this)) {
            return;
        }

        ApiClient.getWithParams(SettingActivity.this, "检查是否设置交易密码",
                "https://api.shop.example/polystone/personal/trade/pwd/check", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String body = response.getBody();
                LogUtils.logInfo("检查是否设置交易密码返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(SettingActivity.this, body, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                if ("true".equals(resultInfo.getData())) {
                    tradePswStatus.setText("修改交易密码");
                }
            }
        });
    }

    /**
     * Clears through CacheManager, then after a 300 ms delay, on a Handler bound to the calling
     * main thread, shows the success toast and sets the size text to "0M", the value onClick tests
     * for.
     */
    private void clearCache() {
        CacheManager.getInstance().clearCache(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(SettingActivity.this, "清除成功");
                cacheSizeText.setText("0M");
            }
        }, 300);

    }

    /**
     * Re-syncs the switch on every resume, so after returning from GesturePswCreateActivity it
     * reflects whether a gesture password now exists (a non-empty stored string means checked).
     */
    @Override
    protected void onResume() {
        super.onResume();
        gestureSwitch.setChecked(AgentNavigator.getGesturePsw(this).length() > 0);
    }
}
