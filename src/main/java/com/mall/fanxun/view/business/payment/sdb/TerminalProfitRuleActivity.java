/*
 * Shows an earnings-rule web page whose address comes from the "profitRuleUrl" intent extra, in a
 * WebView with JavaScript and DOM storage enabled. Both the title-bar back button and the hardware
 * back key go through goBackOrFinish, which steps back through the page history before closing. On
 * close it deletes the app cache directory recursively, and onDestroy tears down the WebView.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.util.FileUtils;
import util.LogUtils;

public class TerminalProfitRuleActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout backLayout;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_profit_rule;
    }

    @Override
    protected void initParams() {
        // This needs webView to be assigned already; the URL is loaded as given from the intent.
        String profitRuleUrl = getIntent().getStringExtra("profitRuleUrl");
        LogUtils.log("profitRuleUrl:" + profitRuleUrl);
        webView.loadUrl(profitRuleUrl);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.black2), true);
        setTitleBar("收益规则", true);

        backLayout = findViewById(R.id.backLayout);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backLayout){//返回按钮
            goBackOrFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView's child views are removed and the WebView destroyed after the superclass has
        // handled destruction.
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first, so pages opened inside the rule page are stepped
        // back before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The cache directory is cleared recursively only when there is no history left, just
            // before finishing.
            FileUtils.deleteRecursively(getCacheDir().getAbsoluteFile());
            finish();
        }
    }
}
