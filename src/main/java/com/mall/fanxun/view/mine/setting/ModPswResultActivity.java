/*
 * Shows the outcome of a password change. initParams reads the "modType" extra, defaulting to 0,
 * and picks the tip: 0 for the login password and 1 for the transaction password. Any other value
 * leaves the layout's own text. The finish button only closes the screen.
 */
package com.mall.fanxun.view.mine.setting;

import android.view.View;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * 修改密码结果
 */
public class ModPswResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 完成按钮
    private TextView finishButton;
    // 成功提示文字
    private TextView tipText;


    @Override
    protected void initParams() {
        // 修改的密码类型（0：登录密码；1：交易密码）
        int modType = getIntent().getIntExtra("modType", 0);
        // A missing extra counts as 0, so a caller that passes nothing gets the login-password
        // tip; ModLoginPswActivity passes 0 explicitly.
        if (modType == 0) {
            tipText.setText("请妥善保管好自己的账号和密码");
        } else if (modType == 1) {
            tipText.setText("请妥善保管好自己的交易密码");
        }
    }

    @Override
    protected void initListener() {
        finishButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleBar("修改密码", true);
        finishButton = (TextView) findViewById(R.id.submit_button);
        tipText = (TextView) findViewById(R.id.msg_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mod_psw_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the only case, so falling out of the switch without a break has no effect.
            case R.id.submit_button: {
                // 完成
                finish();
            }
        }
    }
}
