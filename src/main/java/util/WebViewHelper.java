/*
 * Enables the settings the app's H5 pages depend on, and changes nothing else on the view.
 */
package util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页控件设置
 */
public class WebViewHelper {

    /**
     * H5 页面需要的设置：开启 JS（页面调用 AndroidFun 接口）与本地存储，按屏幕宽度显示
     */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, a page wider than the view is zoomed out to fit its width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
