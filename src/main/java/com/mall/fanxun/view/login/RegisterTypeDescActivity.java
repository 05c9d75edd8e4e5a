/*
 * Shows the description web page for the agent type chosen earlier and lets the user go on to
 * payment. It reads agentType, money, phone and descUrl from the launching extras, titles the bar
 * by type, and loads the URL in a WebView with JavaScript and DOM storage enabled. Next step
 * forwards agentType, money and phone to RegisterPayActivity under request code 301. A RESULT_OK
 * from the pay page is passed back up as RESULT_OK, and this page then finishes.
 */
package com.mall.fanxun.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import util.LogUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * @ClassName RegisterTypeDescActivity
 * @Description 申请类型说明页面
 */
public class RegisterTypeDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private WebView webDesc;
    private TextView textNextStep;//下一步

    private int agentType;
    private double money;

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_type_desc;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        // getInt without a default returns 0 when the key is absent, and 0 matches no title case
        // below.
        agentType = bundle.getInt("agentType");
        money = bundle.getDouble("money", 0);
        phone = bundle.getString("phone", "");
        String descUrl = bundle.getString("descUrl", "");
        // Types 1, 2 and 4 mirror the ones RegisterTypeActivity sends. Any other value leaves the
        // title bar unset.
        switch (agentType) {
            case 1:
                setTitleBar("认购终端号", true);
                break;
            case 2:
                setTitleBar("卡贷超市合伙人", true);
                break;
            case 4:
                setTitleBar("卡贷超市实习生", true);
                break;
        }
        LogUtils.log("descUrl: " + descUrl);
        webDesc.loadUrl(descUrl);
    }

    @Override
    protected void initListener() {
        textNextStep.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        textNextStep = findViewById(R.id.next_step);
        webDesc = findViewById(R.id.web_desc);
        webDesc.getSettings().setJavaScriptEnabled(true);
        webDesc.getSettings().setDomStorageEnabled(true);
    }

    /**
     * 单击事件监听回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                Intent intent = new Intent(RegisterTypeDescActivity.this, RegisterPayActivity.class);
                Bundle bundle = new Bundle();
                // The values are forwarded exactly as they were received, so the pay page sees the
                // same type and fee as the selection page.
                bundle.putInt("agentType", agentType);
                bundle.putDouble("money", money);
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                startActivityForResult(intent, 301);
                break;
        }
    }

    /**
     * 支付页面返回回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for request 301 keeps this page open.
        switch (requestCode) {
            case 301://支付页面
                switch (resultCode) {
                    case Activity.RESULT_OK://返回成功
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }

}
