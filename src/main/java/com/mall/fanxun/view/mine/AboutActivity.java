/*
 * Shows the app's version name and two underlined text views that each open a fixed web page.
 * initView finds and styles the views, initParams writes the version name into versionView, and
 * onClick opens the page for the tapped view. initParams depends on initView having run first,
 * since it writes to versionView.
 */
package com.mall.fanxun.view.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AgentNavigator;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * 关于页面
 */

public class AboutActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView versionView;

    private TextView userAgreementView;

    private TextView userRegisterView;

    @Override
    protected int getLayoutId() {
        return 2131427525;
    }

    @Override
    protected void initParams() {

        try {
            PackageManager pm = getPackageManager();
            // Looks up this app's own package info to get versionName, which is shown with a V in
            // front.
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            versionView.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {

        userAgreementView.setOnClickListener(this);
        userRegisterView.setOnClickListener(this);

    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("关于优品", true);

        versionView = (TextView) findViewById(R.id.versionView);
        TextView centerTextView = (TextView) findViewById(R.id.centerTextView);

        userAgreementView = (TextView) findViewById(R.id.userAgreementView);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is turned
        // back on in the next line. The same pair of calls is applied to the register view.
        userAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementView.getPaint().setAntiAlias(true);
        userRegisterView = (TextView) findViewById(R.id.userRegisterView);
        userRegisterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userRegisterView.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userAgreementView:
                // The page title is the view's current text, so changing that text in the layout
                // also changes the title.
                AgentNavigator.openWebPage(this, userAgreementView.getText().toString(), "http://api.mall.example/rule/userUseAgreement.html");
                break;
            case R.id.userRegisterView:
                AgentNavigator.openWebPage(this, userRegisterView.getText().toString(), "http://api.mall.example/rule/userRegister.html");
                break;
        }
    }

}
