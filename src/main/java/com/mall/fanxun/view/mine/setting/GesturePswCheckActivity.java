/*
 * Locks the screen behind a stored gesture pattern. initView puts GesturePswView into mode -1, and
 * initListener gives it a checker. verify compares the drawn pattern with the stored one,
 * onSuccess closes the screen, and onFailure spends one of five attempts. When the attempts reach
 * zero, the stored gesture preference is removed and the user is logged out. The switch button
 * logs out at any time, and onKeyDown consumes every key, so the back key cannot dismiss the
 * screen.
 */
package com.mall.fanxun.view.mine.setting;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.GesturePswView;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.util.AgentNavigator;
import app.util.PrefsHelper;
import app.util.ValidateUtils;
import app.util.ViewShakeUtils;

/**
 * 校验手势密码
 */
public class GesturePswCheckActivity extends BaseAppCompatActivity implements View.OnClickListener {


    // 手势密码控件
    private GesturePswView gesturePswView;
    // 账号文本显示
    private TextView userNameText;
    // 错误提示文字
    private TextView errorText;
    // 切换账号按钮
    private TextView switchButton;

    @Override
    protected void initParams() {
        // 设置用户名
        userNameText.setText("用户名: " + PrefsHelper.getPref(this, "user_name", ""));
    }

    /**
     * The count lives on this activity instance, so each new check screen starts again at 5. With
     * 5 attempts, the fourth wrong pattern leaves 1 and the fifth reaches 0 and logs out.
     */
    private int remainingAttempts = 5;  // 记录剩余尝试次数

    @Override
    protected void initListener() {
        switchButton.setOnClickListener(this);
        gesturePswView.setOnGestureCheckListener(new GesturePswView.GestureCheckListener() {
            @Override
            public boolean verify(String password) {
                String agentPsw = AgentNavigator.getGesturePsw(GesturePswCheckActivity.this);
                if (!ValidateUtils.isBlank(agentPsw)) {
                    // 保存的格式为“密码-手机号”，取密码部分
                    String[] array = agentPsw.split("-");
                    // Only the text before the first hyphen is kept, so a stored "P-N" yields "P".
                    // A blank stored value is compared as it is and is never split.
                    agentPsw = array[0];
                }
                // TextUtils.equals accepts null on either side and compares content, so a missing
                // stored value cannot match a drawn pattern.
                return TextUtils.equals(agentPsw, password);
            }

            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {
                remainingAttempts--;
                // The test runs after the decrement, so the fifth consecutive failure enters this
                // branch. The preference key is rebuilt from the current "user_name" preference,
                // so it only removes a gesture saved under that same suffix.
                if (remainingAttempts == 0) {
                    // 密码剩余次数为 0，删除本地保存的密码
                    PrefsHelper.removePref(
                            GesturePswCheckActivity.this,
                            "gestrue_unlock_psw_" + PrefsHelper.getPref(getApplicationContext(), "user_name", "")
                    );
                    AgentNavigator.logout(GesturePswCheckActivity.this, getLoadingDialog());
                    GesturePswCheckActivity.this.finish();
                } else {
                    // 显示错误提示
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("密码错误，还可以输入" + remainingAttempts + "次");
                    // The message shows the count left after this failure, so the first wrong
                    // pattern reads 4.
                    ViewShakeUtils.shake(errorText); // 抖动提示
                }
            }
        });

    }


    @Override
    protected void initView() {
        userNameText = (TextView) findViewById(R.id.user_name_text);
        errorText = (TextView) findViewById(R.id.error_text);
        switchButton = (TextView) findViewById(R.id.switch_button);

        // 设置手势密码为验证模式
        gesturePswView = (GesturePswView) findViewById(R.id.gesture_psw_view);
        gesturePswView.setGestureMode(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesturepsw_check;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_button: {
                // 切换账号
                AgentNavigator.logout(GesturePswCheckActivity.this, getLoadingDialog());
                // finish closes this screen after logout is started; no gesture preference is
                // touched on this path.
                finish();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key marks it as handled, so back and other keys never reach the
        // default handling that would close this check screen.
        return true;
    }
}
