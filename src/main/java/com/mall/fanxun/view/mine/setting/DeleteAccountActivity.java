/*
 * Shows a confirmation step before account deletion. initView finds the submit button and
 * initListener makes this activity its click handler. onClick then opens a warning dialog. Only
 * the dialog's positive button acts: it removes the stored "user_name" preference and calls
 * AgentNavigator.logout with the base class's loading dialog. The negative button gets a null
 * listener.
 */
package com.mall.fanxun.view.mine.setting;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import dialog.AlertDialogBuilder;
import app.util.AgentNavigator;
import app.util.PrefsHelper;

/**
 * 注销账号
 */
public class DeleteAccountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 注销按钮
    private TextView deleteAccountButton;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initListener() {
        // deleteAccountButton is only assigned in initView, so this line depends on initView
        // having run before initListener.
        deleteAccountButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.titlebar_color), ContextCompat.getColor(this, R.color.text_color2), true);
        setTitleBar("注销账号", true);
        deleteAccountButton = (TextView) findViewById(R.id.submit_button);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_account;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button: {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                alertDialogBuilder.setTitle("警告").setMessage("是否确定注销账号？", true).setPositiveButton("马上注销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the only work here is this local preference removal followed
                        // by the logout call; the dialog result is not otherwise checked.
                        PrefsHelper.removePref(DeleteAccountActivity.this, "user_name");
                        AgentNavigator.logout(DeleteAccountActivity.this, getLoadingDialog());
                    }
                }).setNegativeButton("我再想想", null).show();
            }
            break;
        }
    }

}
