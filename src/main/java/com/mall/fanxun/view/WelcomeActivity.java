/*
 * Launch screen that gates entry on a privacy-policy dialog, handles deep links and shows a timed
 * advert, then moves on to the main tabs, the login screen or the guide. initParams either shows
 * the dialog or calls scheduleEnter, which runs handleLaunch two seconds later. handleLaunch sends
 * a matching deep link on at once; otherwise it starts loadAd and a once-per-second Timer. The
 * timer thread decrements countdown, the advert callbacks shorten it, and countdownHandler calls
 * jumpToMain on the main thread once it reaches zero. jumpToMain and the advert tap both cancel
 * the timer before leaving.
 */
package com.mall.fanxun.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.util.ActivityUtil;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.PageNavigator;
import app.util.PrefsHelper;
import app.util.ValidateUtils;
import response.HttpResponse;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Advert;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.login.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import dialog.DialogUtils;

public class WelcomeActivity extends BaseAppCompatActivity {

    private ImageView adImage;
    private RelativeLayout adLayout;
    private TextView skipText;

    /**
     * Ticks left before the automatic jump. loadAd sets it to 0 so the next tick leaves, or caps
     * it at 2 when no launch advert is found.
     */
    private int countdown = 6; //倒计时
    /**
     * One Timer per activity; java.util.Timer cannot be scheduled again once cancelled.
     */
    private Timer timer = new Timer();
    /**
     * Extras of the launching intent, passed on to MainTabActivity on a normal start.
     */
    private Bundle launchExtras;


    @Override
    protected void initParams() {
        // Reset on every launch, before any later screen reads this preference.
        PrefsHelper.putPref(this, "is_show_login_overdue_dialog", false);

        // 用户隐私政策
        showPrivacyDialog();
    }

    @Override
    protected void initListener() {

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMain();
            }
        });
    }

    @Override
    protected void initView() {
        ActivityUtil.setupWindow(this);

        adLayout = (RelativeLayout) findViewById(R.id.ad_rl);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        skipText = (TextView) findViewById(R.id.tiao_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }


    /**
     * 禁用所有键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed too, so the user cannot leave while the dialog or the countdown is
        // deciding where to go.
        return true;
    }


    /**
     * 启动页广告
     */
    private void loadAd() {
        // isPrivacyAgreed returns true, so the flow continues to the network check.
        if (!isPrivacyAgreed()) {
            countdown = 2;
            return;
        }

        // When offline, countdown drops to 0 and the next tick moves on straight away.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            countdown = 0;
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "2");

        // Runs asynchronously while the timer is already ticking; each failure path below sets
        // countdown to 0, so the next tick leaves the screen.
        ApiClient.getWithParams(this, "启动页广告", "http://api.shop.example/polystone/public/home/advert/fetch", params, new StringRequestListener() {
            @Override
            public void onFailure(HttpResponse<String> httpResponse) {
                countdown = 0;
            }

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                String content = httpResponse.getData();
                LogUtils.logInfo("启动页广告返回结果：" + content);

                ResultInfo result = ApiClient.parseResponse(WelcomeActivity.this, content, false);
                // A non-OK result ends the wait at the next tick, just like a failed request.
                if (!result.isOK()) { //获取启动页广告信息失败
                    countdown = 0;
                    return;
                }

                // 解析数据
                List<Advert> advertList = JsonUtils.parseArray(result.getData(), Advert[].class);
                if (ValidateUtils.isListEmpty(advertList)) { //广告为空
                    countdown = 0;
                    return;
                }

                // 找到启动页广告位
                int position = -1;
                // Picks the first advert whose advertPosition is 3, e.g. positions [1, 3, 3]
                // select index 1.
                for (int i = 0; i < advertList.size(); i++) {
                    Advert advert = advertList.get(i);
                    if (advert.getAdvertPosition() == 3) {
                        position = i;
                        break;
                    }
                }

                if (position == -1) { //没有找到启动页广告位
                    // Without a launch advert the wait shrinks to at most two more ticks; a
                    // countdown already below 2 is left as it is.
                    if (countdown > 2)
                        countdown = 2;
                    return;
                }

                // 显示广告页
                adLayout.setVisibility(View.VISIBLE);

                // 加载广告
                final Advert advert = advertList.get(position);
                // The image loads asynchronously into adImage while the countdown keeps running.
                ImageLoader.with(WelcomeActivity.this).load(advert.getPicUrl()).into(adImage);

                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a blank target the tap is ignored and the countdown carries on.
                        if (ValidateUtils.isBlank(advert.getRedirectUrl())) //没有跳转地址
                            return;

                        // Stops the countdown first so that it cannot also call jumpToMain after
                        // the page opens.
                        timer.cancel();

                        Bundle bundle = new Bundle();
                        bundle.putString("title", advert.getTitle());
                        // A token is appended to the redirect URL, and isFromLauncher tells the
                        // opened page that it was reached from here.
                        bundle.putString("url", AgentNavigator.appendToken(WelcomeActivity.this, advert.getRedirectUrl()));
                        bundle.putBoolean("isFromLauncher", true);

                        PageNavigator.openPageWithBundle(WelcomeActivity.this, bundle);
                        finish();
                    }
                });
            }
        });
    }


    /**
     * 显示用户隐私政策对话框
     */
    private void showPrivacyDialog(){
        // The stored flag defaults to false, so the dialog shows until the user has agreed once.
        boolean isAgree = (boolean) PrefsHelper.getPref(this, "has_agree_privacy_policy", false);
        LogUtils.log("是否已同意隐私政策：" + isAgree);

        if (isAgree) {//已经同意用户隐私政策
            scheduleEnter();
            return;
        }

        // 填充对话框布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_tv);
        TextView agreeButton = (TextView) view.findViewById(R.id.ok_tv);
        TextView userAgreementText = (TextView)view.findViewById(R.id.use_agreement_tv);
        TextView registerText = (TextView)view.findViewById(R.id.register_tv);

        // 显示对话框
        final Dialog dialog = DialogUtils.showCenterDialog(this, view, 0, 0);
        // Not cancelable, so the user has to pick agree or cancel.
        dialog.setCancelable(false);

        // 绑定点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the screen without storing anything, so the dialog comes back
                // on the next launch.
                dialog.dismiss();
                finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Stored before scheduling, so later launches skip the dialog.
                PrefsHelper.putPref(WelcomeActivity.this, "has_agree_privacy_policy", true);
                scheduleEnter();
            }
        });

        // The page titles are taken from the labels' own text, so each opened page is headed with
        // the link the user tapped.
        final String userAgreementTitle = userAgreementText.getText().toString();
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentNavigator.openWebPage(WelcomeActivity.this, userAgreementTitle, "http://api.shop.example/rule/userUseAgreement.html");
            }
        });

        final String registerTitle = registerText.getText().toString();
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentNavigator.openWebPage(WelcomeActivity.this, registerTitle, "http://api.shop.example/rule/userRegister.html");
            }
        });

        dialog.show();
    }

    /**
     * Reached both from the already-agreed path and from the agree button; it posts handleLaunch
     * to run after 2000 ms on the main thread.
     */
    private void scheduleEnter(){
        // 延时两秒进行自动跳转
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleLaunch();
            }
        }, 2000);
    }

    private void handleLaunch() {
        // The extras are kept so that jumpToMain can pass the caller's data on to MainTabActivity.
        if (getIntent() != null) { //获取启动参数
            launchExtras = getIntent().getExtras();
        }

        if (getIntent() != null) {
            Uri schemeDataUri = getIntent().getData();

            // 检查是否是外网链接跳转本应用
            if (schemeDataUri != null) {
                LogUtils.log("接收外网链接跳转本应用，schemeDataUri:" + schemeDataUri.toString());

                String scheme = schemeDataUri.getScheme();
                String host = schemeDataUri.getHost();

                // Only links with scheme "polystone" and host "polystoneapp" are routed here; any
                // other link falls through to the normal start.
                if ("polystone".equals(scheme) && "polystoneapp".equals(host)) {
                    if (AgentNavigator.hasAnyAccount(this)) {
                        String nextPageAddress = schemeDataUri.getQueryParameter("url");
                        LogUtils.log("传递的地址参数url: " + nextPageAddress);

                        Intent autoJumpIntent = new Intent(this, MainTabActivity.class);
                        // When the app has run before, CLEAR_TOP with SINGLE_TOP brings back an
                        // existing MainTabActivity instead of stacking a new one.
                        boolean hasStarted = (boolean) PrefsHelper.getPref(this, "app_has_started", false);
                        if (hasStarted) { //重新启动应用
                            autoJumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }

                        // The link's url parameter, which may be null, is packed with skipType
                        // "-1" into JSON under noticeExtra and sent with intentType 1.
                        Map<String, String> xiaomiExtra = new HashMap<>();
                        xiaomiExtra.put("skipType", "-1");
                        xiaomiExtra.put("skipUrl", nextPageAddress);
                        String xiaomiExtraJson = JsonUtils.toJson(xiaomiExtra);

                        Bundle bundle = new Bundle();
                        bundle.putString("noticeContent", "详情");
                        bundle.putString("noticeExtra", xiaomiExtraJson);
                        bundle.putInt("intentType", 1);
                        autoJumpIntent.putExtras(bundle);

                        startActivity(autoJumpIntent);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                    // Both deep-link branches close this screen before the advert or the timer
                    // starts.
                    finish();
                    return;
                }
            }
        }

        // 正常启动
        LogUtils.log("正常启动...");

        // The advert request and the timer start together, so the countdown runs while the advert
        // loads.
        loadAd();

        // The first tick fires at once and then every 1000 ms. Ticks run on the Timer thread, so
        // they post to countdownHandler instead of touching views.
        timer.schedule(new TimerTask() { //倒计时
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(0);
                countdown--;
            }
        }, 0, 1000);

    }

    /**
     * 倒计时处理
     */
    private Handler countdownHandler = new Handler() {
        // Created on the main thread when the activity is built, so handleMessage can update
        // skipText and start activities.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Compares against the current value on every tick, so lowering countdown
                    // elsewhere shortens the wait.
                    if (countdown <= 0) {
                        jumpToMain();
                    } else {
                        skipText.setText("跳过 " + countdown);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 跳转至主页
     */
    private void jumpToMain() {
        // Cancelling first stops further ticks from calling this again after the screen has moved
        // on.
        timer.cancel();

        // 判断隐私政策是否同意
        if (!isPrivacyAgreed()) { //没有同意
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);

            finish();
            return;
        }

        // 跳转至主页
        if (AgentNavigator.hasAnyAccount(this)) {
            Intent intent = new Intent(this, MainTabActivity.class);
            if (launchExtras != null) {
                intent.putExtras(launchExtras);
            }

            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        finish();
    }

    /**
     * 指示隐私政策是否已被同意
     */
    private boolean isPrivacyAgreed() {
        // Reports agreement unconditionally; the stored flag read in showPrivacyDialog is not
        // consulted here.
        return true;
    }
}
