/*
 * Shows a confirmation screen after registration whose only control, besides the title bar, is a
 * confirm button that closes it.
 */
package com.mall.fanxun.view.login;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * 注册成功界面
 */
public class RegisterSuccessActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView confirmButton;

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorThemeDark),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("注册成功", true);
        confirmButton = findViewById(R.id.text_confirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_confirm:
                // Confirming just finishes this screen and returns to the one below it in the back
                // stack.
                finish();
                break;

            default:
                break;
        }
    }
}
