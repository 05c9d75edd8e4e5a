/*
 * Shows the loan product passed in the Intent. On load it fetches a slogan and the product detail,
 * which fill the name, intro, applicant count, an HTML detail WebView and an image carousel. The
 * isShare flag decides whether the share button and hint are shown or the marketing entry is.
 * Apply opens the application screen with the same product and flag. Share first passes login,
 * registration and binding checks. It then chains two config requests, a storage host and then a
 * QR page base. Finally it opens the share screen with a built QR link and the background image
 * saved from the detail response.
 */
package com.mall.fanxun.view.business.kadai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanProduct;
import com.mall.fanxun.entity.LoanProductDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贷款产品详情
 */
public class LoanProductDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * 申请
     */
    private TextView applyButton;

    /**
     * 分享
     */
    private TextView shareButton;

    /**
     * 图片切换
     */
    private ViewPager imagePager;

    /**
     * 图片指示器
     */
    private LinePageIndicator pageIndicator;

    /**
     * 产品名称
     */
    private TextView productNameView;

    /**
     * 申请人数
     */
    private TextView applyCountView;

    /**
     * 简介
     */
    private TextView introView;

    /**
     * 详情
     */
    private WebView detailWebView;

    /**
     * 分享说明
     */
    private TextView shareHintView;

    /**
     * 顶部产品名称
     */
    private TextView productNameTopView;

    /**
     * 去营销布局
     */
    private RelativeLayout marketLayout;

    /**
     * 标语
     */
    private TextView sloganView;

    /**
     * 贷款产品
     */
    private LoanProduct product;

    /**
     * 是否分享来源
     */
    private boolean isShare;

    /**
     * 分享背景图片
     */
    private String sharePicUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product_detail;
    }

    @Override
    protected void initParams() {
        // The product extra must be present: its name sets the title here, and its id drives the
        // detail request and the QR link.
        product = (LoanProduct) getIntent().getSerializableExtra("loanProduct");
        isShare = getIntent().getBooleanExtra("isShare", false);
        setTitleBar(product.getProductName(), true);

        // shareButton, shareHintView and marketLayout are assigned in initView, so this visibility
        // switch relies on initView having run first.
        if (isShare) {
            shareButton.setVisibility(View.VISIBLE);
            shareHintView.setVisibility(View.VISIBLE);
            marketLayout.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
            shareHintView.setVisibility(View.GONE);
            marketLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // The two requests are independent; each failure returns silently and leaves its views
        // unchanged.
        loadSlogan();
        loadProductDetail();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.gold_ffc176), ContextCompat.getColor(this, R.color.gold_ffaf4d), true);


        applyButton = findViewById(R.id.applyButton);
        shareButton = findViewById(R.id.shareButton);
        imagePager = findViewById(R.id.imagePager);
        pageIndicator = findViewById(R.id.pageIndicator);
        productNameView = findViewById(R.id.productNameView);
        introView = findViewById(R.id.introView);
        applyCountView = findViewById(R.id.applyCountView);
        shareHintView = findViewById(R.id.shareHintView);
        productNameTopView = findViewById(R.id.productNameTopView);
        marketLayout = findViewById(R.id.marketLayout);
        sloganView = findViewById(R.id.sloganView);

        detailWebView = findViewById(R.id.detailWebView);
        // Single-column layout is used for the HTML detail. JavaScript and DOM storage are turned
        // on for the content loaded into it.
        detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        detailWebView.getSettings().setJavaScriptEnabled(true);// 支持javascript
        detailWebView.getSettings().setDomStorageEnabled(true);// 支持本地存储
        // setMixedContentMode exists only from API 21, so older devices keep the WebView's default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    protected void initListener() {
        applyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        marketLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.applyButton:
                Intent intent = new Intent(this, LoanProductApplyActivity.class);
                intent.putExtra("loanProduct", product);
                intent.putExtra("isShare", isShare);
                // Request code 301 pairs with the RESULT_OK that the apply screen sets after a
                // successful application.
                startActivityForResult(intent, 301);
                break;
            // 分享
            case R.id.shareButton:
                // The checks short-circuit left to right, so a failed login check skips the other
                // two. The share request chain starts only when all three pass.
                if (AgentNavigator.checkLoggedIn(this)
                        && AgentNavigator.checkDaikuanRegistered(this)
                        && AgentNavigator.ensureWeixinBound(this)) {
                    fetchQiniuHost();
                }
                break;
            // 营销布局
            case R.id.marketLayout:
                // Only login and registration are checked here. Starts LoanProductActivity with
                // salesModel set to 1.
                if (AgentNavigator.checkLoggedIn(this) && AgentNavigator.checkDaikuanRegistered(this)) {
                    Intent salesIntent = new Intent(this, LoanProductActivity.class);
                    salesIntent.putExtra("salesModel", 1);
                    startActivity(salesIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取标语
     */
    private void loadSlogan() {
        String apiName = "成为贷款代理商标语";
        String apiUrl = "https://api.shop.example/polystone/public/h5/config";

        Map<String, String> paramMap = new HashMap<>();
        // The slogan is read from the shared config endpoint under this key. fetchQiniuHost and
        // showShareQrCode use the same endpoint with other keys.
        paramMap.put("key", "com.hmt.register.dk.slogan");

        ApiClient.getWithParams(this, apiName, apiUrl, paramMap, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo(apiName + "返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanProductDetailActivity.this, result, false);
                // A failed or blank result is ignored, keeping sloganView's current text.
                if (!resultInfo.isOK()) {
                    return;
                }
                String data = resultInfo.getData();
                if (!ValidateUtils.isBlank(data)) {
                    sloganView.setText(data);
                }
            }
        });
    }

    /**
     * 获取产品详情
     */
    private void loadProductDetail() {
        String apiName = "贷款产品详情";
        String apiUrl = "https://api.shop.example/polystone/public/h5/business/loan/product";

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", product.getProductId());

        ApiClient.getWithParams(this, apiName, apiUrl, paramMap, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo(apiName + "返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanProductDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                // A null parse result returns before any view is touched. sharePicUrl then keeps
                // its empty default, and a later share passes that empty string as the background
                // URL.
                LoanProductDetail productDetail = JsonUtils.fromJson(resultInfo.getData(), LoanProductDetail.class);
                if (productDetail == null) {
                    return;
                }

                // 分享背景图片
                sharePicUrl = productDetail.getSharePic();

                productNameView.setText(productDetail.getProductName());
                productNameTopView.setText(productDetail.getProductName());
                introView.setText(productDetail.getIntroduce());
                // applyCount is divided by 10000 and shown with the 万人 suffix. For example, 12345
                // becomes 1.2345 before formatting to two decimals.
                applyCountView.setText(NumberFormatter.formatDecimal(productDetail.getApplyCount() / 10000d, 2) + "万人");

                // 商品详情
                String url = productDetail.getProductDetail();
                if (!ValidateUtils.isBlank(url)) {
                    // A blank detail value leaves the WebView empty. Otherwise
                    // AgentNavigator.loadHtmlWithStyle loads it.
                    AgentNavigator.loadHtmlWithStyle(detailWebView, url);
                }

                // 图片轮播
                List<String> bannerList = productDetail.getPics();
                // With no images, the pager keeps no adapter and the carousel stays empty.
                if (!ValidateUtils.isListEmpty(bannerList)) {
                    BannerAdapter bannerAdapter = new BannerAdapter(LoanProductDetailActivity.this, bannerList);
                    imagePager.setAdapter(bannerAdapter);

                    // The indicator is attached only with two or more images, so a single image
                    // shows no indicator.
                    if (bannerList.size() > 1) {
                        pageIndicator.setViewPager(imagePager);
                    }

                }

            }
        });
    }

    /**
     * 获取七牛地址并请求二维码图片
     */
    private void fetchQiniuHost() {
        String apiName = "七牛域名";
        String apiUrl = "https://api.shop.example/polystone/public/h5/config";

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key", "polystone.qiniu.url");

        ApiClient.getWithParams(this, apiName, apiUrl, paramMap, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog opened here stays up through the second request in
                // showShareQrCode, which dismisses it. Each early exit on this side dismisses it
                // itself.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo(apiName + "返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanProductDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    return;
                }

                // This host goes unchanged to the share screen as the qiniuHost extra.
                String qiniuHost = resultInfo.getData();
                if (ValidateUtils.isBlank(qiniuHost)) {
                    dismissLoadingDialog();
                    return;
                }

                // The second request starts only after a non-blank host arrives, so the two config
                // calls always run in this order.
                showShareQrCode(qiniuHost);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 展示产品二维码分享页
     *
     * @param qiniuHost 七牛域名
     */
    private void showShareQrCode(final String qiniuHost) {
        String apiName = "贷款产品分享二维码地址";
        String apiUrl = "https://api.shop.example/polystone/public/h5/config";

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key", "polystone.loan.share.url");

        ApiClient.getWithParams(this, apiName, apiUrl, paramMap, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Dismissed first, so the dialog closes even when the checks below return early.
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.logInfo(apiName + "返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(LoanProductDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                String qrCodeHost = resultInfo.getData();
                if (ValidateUtils.isBlank(qrCodeHost)) {
                    return;
                }

                // The share link uses the agent's daikuan phone, agent number and proxy level,
                // which the share button's checks require before this chain starts.
                UserAgent userAgent = AgentNavigator.getUserAgent(LoanProductDetailActivity.this);

                // The values are joined as they are, with no encoding. For example, base "B",
                // product id "12", phone "P", agent number "A" and level 2 give
                // "B?id=12&phone=P&agentNo=A&level=2".
                String qrCodeUrl = qrCodeHost
                        + "?id=" + product.getProductId()
                        + "&phone=" + userAgent.getDaikuan().getPhone()
                        + "&agentNo=" + userAgent.getDaikuan().getAgentNo()
                        + "&level=" + userAgent.getDaikuan().getProxyLevel();

                Intent intent = new Intent(LoanProductDetailActivity.this, LoanProductShareActivity.class);
                intent.putExtra("qrCodeUrl", qrCodeUrl);
                intent.putExtra("qiniuHost", qiniuHost);

                // 分享背景图片
                intent.putExtra("productShareBgUrl", sharePicUrl);
                startActivity(intent);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A network error only closes the loading dialog; no message is shown.
                dismissLoadingDialog();
            }
        });
    }

}
