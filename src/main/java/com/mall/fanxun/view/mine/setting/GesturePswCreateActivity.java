/*
 * Lets the user set a gesture pattern by drawing it twice. GesturePswView runs in mode 0 and
 * reports each finished pattern to onCreated. onCreated uses isFirstInput and firstPassword as a
 * two-step state: the first pattern must be at least 4 characters long and is remembered, and the
 * second must equal it. On a match, with a logged-in agent, the pattern is saved under a key
 * ending in the agent phone and the screen closes.
 */
package com.mall.fanxun.view.mine.setting;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.GesturePswView;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.util.AgentNavigator;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ViewShakeUtils;

/**
 * 创建手势密码
 */
public class GesturePswCreateActivity extends BaseAppCompatActivity {

    // 手势密码控件
    private GesturePswView gesturePswView;
    // 提示文字
    private TextView tipText;
    // 是否为第一次输入
    private boolean isFirstInput = true;
    // 第一次输入的密码
    private String firstPassword;


    @Override
    protected void initListener() {
        gesturePswView.setOnGestureCreateListener(new GesturePswView.GestureCreateListener() {
            @Override
            public void onCreated(String password) {
                // A first pattern shorter than 4 characters leaves isFirstInput true and
                // firstPassword unset, so the next draw is treated as a fresh first input.
                if (isFirstInput) {
                    // 第一次输入密码
                    if (password.length() < 4) {
                        // 少于4个点，刷新提示
                        tipText.setText("至少连接4个点，请重新输入");
                        tipText.setTextColor(ContextCompat.getColor(GesturePswCreateActivity.this, R.color.hint_red));
                        ViewShakeUtils.shake(tipText);
                    } else {
                        // 输入成功，记录密码并刷新提示
                        tipText.setText("再次设置解锁密码");
                        tipText.setTextColor(ContextCompat.getColor(GesturePswCreateActivity.this, R.color.text_color1));
                        // From here on, every draw goes to the confirmation branch. A mismatch
                        // there keeps firstPassword, so the user repeats only the second draw and
                        // never the first.
                        isFirstInput = false;
                        firstPassword = password;
                    }
                } else {
                    // 再次输入
                    if (password.equals(firstPassword)) {
                        // 成功
                        if (!AgentNavigator.isLoggedIn(GesturePswCreateActivity.this)) {
                            ToastUtils.showShortToast(GesturePswCreateActivity.this, "当前无法设置，请稍后重试");
                            // Returning here keeps the screen open with both state fields
                            // unchanged, so a later matching draw tries the save again.
                            return;
                        }
                        String agentPhone = AgentNavigator.getAgentPhone(GesturePswCreateActivity.this);
                        // 保存密码
                        PrefsHelper.putPref(GesturePswCreateActivity.this, "gestrue_unlock_psw_" + agentPhone, password + "-" + agentPhone);
                        ToastUtils.showShortToast(GesturePswCreateActivity.this, "设置成功");
                        finish();
                    } else {
                        // 第二次输入的与第一次不一致
                        tipText.setText("与上一次密码不一致，请重新设置");
                        tipText.setTextColor(ContextCompat.getColor(GesturePswCreateActivity.this, R.color.hint_red));
                        ViewShakeUtils.shake(tipText);
                    }
                }
            }
        });

    }

    @Override
    protected void initView() {
        setTitleBar("设置手势密码", true);
        tipText = (TextView) findViewById(R.id.error_text);

        // 设置手势密码为设置模式
        gesturePswView = (GesturePswView) findViewById(R.id.gesture_psw_view);
        gesturePswView.setGestureMode(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesturepsw_create;
    }
}
