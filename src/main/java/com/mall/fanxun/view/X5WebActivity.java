/*
 * Hosts a WebView that shows either a page loaded from a URL or an HTML string passed in the
 * intent, after an optional server check of the stored login token. Page scripts call back through
 * a JavaScript bridge to share links, pictures or a generated poster via WeChatShare, open maps,
 * audio or video, and start the fee-and-payment flow. The poster path runs storage permission, a
 * config request, ShareQrCallback and ShareQrImageTarget, then drawPoster, layoutPoster and
 * generateShareCard, which draws a QR code, captures the poster layout to a JPEG and shares it.
 * Bitmaps and files made for sharing are kept in fields so onDestroy can recycle and delete them.
 */
package com.mall.fanxun.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.view.acti.ActiRegisterPayActivity;
import com.mall.fanxun.view.acti.ActiRewardListActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.home.invite.InviteFriendActivity;
import com.mall.fanxun.view.login.LoginActivity;

import com.yanzhenjie.permission.AndPermission;

import app.permission.PermissionListener;
import app.permission.Permissions;

import app.image.ImageLoader;

import app.net.callback.StringRequestListener;

import app.share.ActionSheetDialog;
import app.share.WeChatShare;

import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.BitmapUtils;
import app.util.FileUtils;
import util.LogUtils;
import app.util.MapNavigator;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;
import util.WebViewHelper;

import response.HttpResponse;

import app.net.request.HttpRequest;

import qrcode.QrCodeUtils;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：通用H5网页展示界面
 */
public class X5WebActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //标题布局
    private LinearLayout backLayout;
    private TextView titleView;
    private LinearLayout shareLayout;
    private LinearLayout closeLayout;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Poster captured from posterLayout by saveShareImage; the previous one is recycled before
     * each new capture and the last one in onDestroy.
     */
    private Bitmap shareBitmap;
    /**
     * QR image decoded from qrFile by createQrCode and shown in qrImage; recycled in onDestroy.
     */
    private Bitmap qrBitmap;
    private RelativeLayout posterLayout;
    private RelativeLayout avatarLayout;
    private ImageView posterImage;
    private ImageView qrImage;
    private ImageView avatarImage;
    private TextView nameText;
    /**
     * Fixed-name QR file in the app files directory, replaced on each poster and deleted in
     * onDestroy.
     */
    private File qrFile;
    /**
     * JPEG of the latest captured poster; generateShareCard deletes the previous one before a new
     * one is written, and onDestroy deletes the last.
     */
    private File shareFile;

    private String title;
    private String url;
    /**
     * From the isFromLauncher extra; when true, exitPage opens the main or login screen before
     * finishing.
     */
    private boolean fromLauncher;
    /**
     * 1 loads url as an address, 2 treats url as HTML source; defaults to 1 when the extra is
     * absent.
     */
    private int webForm;
    /**
     * Picture for the title-bar share button; the button is shown only when this is non-blank.
     */
    private String sharePicUrl;
    private String shareId;

    /**
     * Created lazily by generateShareCard or showShareDialog, so it stays null until the first
     * share and onDestroy unregisters it only if it exists.
     */
    private WeChatShare shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_util;
    }

    @Override
    protected void initBeforeView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.title_bar_bg),
                ContextCompat.getColor(this, R.color.titleTextColor), true);
        titleView = (TextView) findViewById(R.id.tv_content_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_content_back);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close_back);
        shareLayout = (LinearLayout) findViewById(R.id.ll_content_share);
        progressBar = (ProgressBar) findViewById(R.id.pb_webview_progress);
        qrImage = (ImageView) findViewById(R.id.img_qr_code);
        posterImage = (ImageView) findViewById(R.id.img_share_poster);
        avatarImage = (ImageView) findViewById(R.id.img_share_portrait);
        nameText = (TextView) findViewById(R.id.tv_share_user);
        posterLayout = (RelativeLayout) findViewById(R.id.rl_share_panel);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_share_avatar);

        //webForm
        //1->加载网址  2->加载内容
        webView = (WebView) findViewById(R.id.webview_content);
        initWebView();
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title", "详情");
        url = bundle.getString("url", "");
        fromLauncher = bundle.getBoolean("isFromLauncher", false);
        webForm = bundle.getInt("webForm", 1);
        sharePicUrl = bundle.getString("informationSharePic", "");//分享图片地址
        shareId = bundle.getString("informationShareId", "");//资讯id

        LogUtils.log("网页地址：" + url);

        titleView.setText(title);
        if (!ValidateUtils.isBlank(sharePicUrl)) {
            shareLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        checkToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    exitPage();
                }
                break;
            case R.id.ll_close_back:
                exitPage();
                break;
            case R.id.ll_content_share:
                // Records a visit for the article id, then shares the page's own url as a web page
                // (type 0) with the share picture as thumbnail.
                AgentNavigator.increaseVisitCount(this, shareId, 2);
                loadShareBitmap(0, url, sharePicUrl, title, "分享资讯");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; returning true consumes the key, so the activity
        // closes only through exitPage once no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                exitPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the WebView, recycles both share bitmaps, deletes the QR and poster files, and
     * unregisters shareHelper if a share ever created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }
        if (shareFile != null && shareFile.exists()) {
            shareFile.delete();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
        }
    }

    /***退出操作***/
    private void exitPage() {
        // When opened straight from the launcher, the main-tab screen (if any account is stored)
        // or the login screen is started before this page finishes; on every path the whole cache
        // directory is then deleted.
        if (fromLauncher) {
            if (AgentNavigator.hasAnyAccount(this)) {
                startActivity(new Intent(X5WebActivity.this, MainTabActivity.class));
            } else {
                startActivity(new Intent(X5WebActivity.this, LoginActivity.class));
            }
        }
        //清空缓存目录
        FileUtils.deleteRecursively(getCacheDir().getAbsoluteFile());
        finish();
    }

    /***检查Token***/
    private void checkToken() {
        // With no stored token the page loads at once; otherwise loading waits for the server's
        // token check below.
        String token = (String) PrefsHelper.getPref(this, "token", "");
        if (ValidateUtils.isBlank(token)) {
            LogUtils.log("不存在token，直接加载网页");
            // webForm 2 means url holds HTML source rather than an address; every other value here
            // is loaded as an address.
            if (webForm == 2) {
                AgentNavigator.loadHtmlWithStyle(webView, url);//传过来的url 是 htmlcode
            } else {
                webView.loadUrl(url);
            }
        } else {
            LogUtils.log("存在token，需检查token是否过期");
            ApiClient.getWithParams(this, "检查token是否过期",
                    "http://api.shop.example/polystone/common/check/token", null,
                    new StringRequestListener() {
                        @Override
                        public void onSuccess(HttpResponse<String> response) {
                            String result = response.body();
                            LogUtils.logInfo("检查token是否过期返回结果：" + result);
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.optInt("code");
                                // Code 0 loads the page according to webForm; code 1001 shows a
                                // dialog that cannot be cancelled and whose only button leaves
                                // through exitPage, so the page is not loaded.
                                if (code == 0) {
                                    if (webForm == 1) {
                                        webView.loadUrl(url);
                                    } else if (webForm == 2) {
                                        AgentNavigator.loadHtmlWithStyle(webView, url);//传过来的url 是 htmlcode
                                    }
                                } else if (code == 1001) {
                                    new AlertDialogBuilder(X5WebActivity.this)
                                            .setMessage("登录信息已过期", true)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    exitPage();
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            } catch (Exception e) {
                                // A reply that is not valid JSON falls back to loading the page
                                // the same way the no-token branch does.
                                e.printStackTrace();
                                if (webForm == 2) {
                                    AgentNavigator.loadHtmlWithStyle(webView, url);//传过来的url 是 htmlcode
                                } else {
                                    webView.loadUrl(url);
                                }
                            }
                        }
                    });
        }
    }

    /***释放资源***/
    private void clearShareResources(int type, Bitmap bitmap, File file) {
        // Runs after the share is cancelled, succeeds or fails: type 1 deletes the picture file
        // saved for it, type 0 only logs.
        if (type == 0)//分享网址
        {
            if (bitmap != null) {
                LogUtils.log("清除资源：分享网页时的缩略图资源");
            }
        } else if (type == 1)//分享图片
        {
            if (file != null && file.exists()) {
                LogUtils.log("清除资源：分享图片时的文件资源");
                file.delete();
            }
        }
    }

    /***生成二维码***/
    private void createQrCode(String url) {
        // Always writes to the same commission_qr.jpg, deleting any earlier copy first, so at most
        // one QR file exists at a time.
        qrFile = new File(FileUtils.getAppFilesDir(this), "commission_qr.jpg");
        if (qrFile.exists()) {
            qrFile.delete();
        }
        // Encodes the share link as a 200 x 200 image written straight to qrFile; only a
        // successful encode replaces qrBitmap and the image in qrImage.
        boolean result = QrCodeUtils.encode(url, 200, 200, null, qrFile.getAbsolutePath());
        if (result) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    /***保存分享图片***/
    private void saveShareImage(int shareType) {
        // The field holds one poster at a time, so the old bitmap is recycled before the new
        // capture replaces it.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        shareBitmap = BitmapUtils.captureView(posterLayout);
        // If the capture fails, nothing is written or shared and no message is shown.
        if (shareBitmap == null) {
            return;
        }
        // Each capture gets a new file name from createJpegFileName; generateShareCard has already
        // deleted the previous file.
        shareFile = new File(FileUtils.getAppFilesDir(this), BitmapUtils.createJpegFileName());
        // try-with-resources closes the stream even when compressing or sharing throws; any
        // exception is only printed.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(shareFile))) {
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            BitmapUtils.notifyGalleryScan(this, shareFile);
            // shareType 0 shares to target 0 and any other value to target 1; shareHelper was
            // created in generateShareCard before this runs.
            if (shareType == 0) {
                shareHelper.shareImage(shareFile.getAbsolutePath(), 0);
            } else {
                shareHelper.shareImage(shareFile.getAbsolutePath(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the config endpoint for the polystone.share.url value; ShareQrCallback carries on with
     * the poster once the reply arrives.
     */
    private void requestShareUrl(final int shareType, final String picUrl) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", "polystone.share.url");
        ApiClient.getWithParams(this, "活动二维码地址", "http://api.shop.example/polystone/public/h5/config", parameter, new ShareQrCallback(this, picUrl, shareType));
    }

    private void shareWebWithPermission(final int shareType, final String picUrl) {
        // Request code 202 is checked in both callbacks so only this request's result acts; on
        // grant the share link is fetched, on denial a storage-permission dialog is shown.
        AndPermission.with(this)
                .requestCode(202)
                .permissions(Permissions.storagePermissions)
                .target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                        if (requestCode == 202) {
                            requestShareUrl(shareType, picUrl);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                        if (requestCode == 202) {
                            DialogUtils.showPermissionDenied(X5WebActivity.this, "存储");
                        }
                    }
                }).start();
    }

    private void sharePicWithPermission(final String picUrl) {
        // Storage permission comes first because loadShareBitmap type 1 saves the picture to the
        // DCIM folder before sharing.
        AndPermission.with(this)
                .requestCode(202)
                .permissions(Permissions.storagePermissions)
                .target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                        if (requestCode == 202) {
                            loadShareBitmap(1, null, picUrl, null, null);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                        if (requestCode == 202) {
                            DialogUtils.showPermissionDenied(X5WebActivity.this, "存储");
                        }
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the request code applyMoney uses for the payment screen; a RESULT_OK from it
        // closes this page too.
        if ((requestCode == 301) && (resultCode == Activity.RESULT_OK))//申请服务费，回到主界面
        {
            finish();
        }
    }

    /**
     * Exposed to page scripts as AndroidFun; Android calls these methods on a WebView background
     * thread, so those that touch views, dialogs or sharing switch to the UI thread with
     * runOnUiThread.
     */
    private class WebAppInterface {

        @JavascriptInterface
        public void shareWebToWx(final String url, final String pic, final String title, final String content) {
            LogUtils.log("分享网页至微信");
            LogUtils.log("url：" + url);
            LogUtils.log("pic：" + pic);
            LogUtils.log("title：" + title);
            LogUtils.log("content：" + content);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sharing goes ahead only when checkLoggedIn and ensureWeixinBound both pass.
                    if (AgentNavigator.checkLoggedIn(X5WebActivity.this) && AgentNavigator.ensureWeixinBound(X5WebActivity.this)) {
                        // Type 0: pic is loaded as the thumbnail and the share dialog offers url,
                        // title and content as a web page.
                        loadShareBitmap(0, url, pic, title, content);
                    }
                }
            });
        }

        @JavascriptInterface
        public void sharePicToWx(final String pic) {
            LogUtils.log("分享图片至微信");
            LogUtils.log("pic：" + pic);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AgentNavigator.checkLoggedIn(X5WebActivity.this) && AgentNavigator.ensureWeixinBound(X5WebActivity.this)) {
                        // Pictures go through the storage permission first because they are saved
                        // to a file before sharing.
                        sharePicWithPermission(pic);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openMap(String address, String lon, String lat) {
            LogUtils.log("打开地图");
            LogUtils.log("目的地：" + address);
            LogUtils.log("经度lon：" + lon);
            LogUtils.log("纬度lat：" + lat);
            // The coordinates are passed on as the strings the page sent, without parsing.
            MapNavigator.chooseMapApp(X5WebActivity.this, address, lon, lat);
        }

        @JavascriptInterface
        public void openAudio(final String url) {
            LogUtils.log("打开音频：" + url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri media = Uri.parse(url);
                        intent.setDataAndType(media, "audio/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openVideo(final String url) {
            LogUtils.log("打开视频：" + url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri media = Uri.parse(url);
                        intent.setDataAndType(media, "video/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_wechatfriend() {
            //分享好友
        }

        @JavascriptInterface
        public void activity_wechattimeLine() {
            //分享朋友圈
        }

        @JavascriptInterface
        public void activity_sun_friend() {
            //分享阳光沙龙 好友
        }

        @JavascriptInterface
        public void activity_sun_timeLine(String shareConId) {
            //分享阳光沙龙 朋友圈
        }

        @JavascriptInterface
        public void activity_openReward() {
            LogUtils.log("打开活动奖励列表页面");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a login is required here, while the share methods also need
                    // ensureWeixinBound to pass.
                    if (AgentNavigator.checkLoggedIn(X5WebActivity.this)) {
                        startActivity(new Intent(X5WebActivity.this, ActiRewardListActivity.class));
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_share_friend(final String pic) {
            //分享好友
            //pic 分享地址
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log("活动分享图片给微信好友：" + pic);
                    if (AgentNavigator.checkLoggedIn(X5WebActivity.this) && AgentNavigator.ensureWeixinBound(X5WebActivity.this)) {
                        // shareType 0 travels unchanged through the poster chain and ends as
                        // target 0 in saveShareImage; pic is the poster background, not the share
                        // link.
                        shareWebWithPermission(0, pic);
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_share_wechattimeLine(final String pic) {
            //分享朋友圈
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log("活动分享图片至微信朋友圈：" + pic);
                    if (AgentNavigator.checkLoggedIn(X5WebActivity.this) && AgentNavigator.ensureWeixinBound(X5WebActivity.this)) {
                        // Same chain as activity_share_friend with shareType 1, so saveShareImage
                        // shares to target 1.
                        shareWebWithPermission(1, pic);
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_immediateapply() {
            //立即申请 -> 申请费用：跳转到收银台
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fetches the fee from the server; applyMoney decides whether the payment
                    // screen opens.
                    applyMoney();
                }
            });
        }

        @JavascriptInterface
        public void activity_invitefriend() {//邀请好友
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AgentNavigator.checkLoggedIn(X5WebActivity.this)
                            && AgentNavigator.ensureWeixinBound(X5WebActivity.this)) {
                        startActivity(new Intent(X5WebActivity.this, InviteFriendActivity.class));
                    }
                }
            });
        }
    }

    //申请终端
    private void applyMoney() {
        // Reads config key zhongduan_applyMoney, whose data must be a number: "99.5" opens the
        // payment screen with money 99.5, while "0", a negative value or text that fails to parse
        // opens nothing, the parse error being caught and printed.
        Map<String, String> params = new HashMap<>();
        params.put("key", "zhongduan_applyMoney");
        ApiClient.getWithParams(this, "终端申请费用", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("终端申请费用返回结果：" + result);
                ResultInfo res = ApiClient.parseResponse(X5WebActivity.this, result, false);
                if (res.isOK()) {
                    try {
                        double filterMoney = Double.parseDouble(res.getData());
                        if (filterMoney > 0) {
                            Intent payIntent = new Intent(X5WebActivity.this, ActiRegisterPayActivity.class);
                            Bundle args = new Bundle();
                            args.putInt("agentType", 1);
                            args.putString("phone", AgentNavigator.getAgentPhone(X5WebActivity.this));
                            args.putDouble("money", filterMoney);
                            payIntent.putExtras(args);
                            // Started for result with 301 so onActivityResult can finish this page
                            // once payment returns RESULT_OK.
                            startActivityForResult(payIntent, 301);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Type 0 needs url, title and desc and uses the loaded image as the thumbnail; type 1 ignores
     * them and saves the image to DCIM first. No load-failure callback is overridden, so if the
     * image cannot load no dialog appears.
     */
    private void loadShareBitmap(final int shareType, final String url, String icon, final String title, final String desc) {
        ImageLoader.with(this)
                .load(icon)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (shareType == 0) {
                            showShareDialog(0, url, bitmap, title, desc, null);
                        } else if (shareType == 1) {
                            File file = BitmapUtils.saveToDcim(bitmap);
                            // The dialog opens only when the saved file exists, is readable and
                            // non-empty, after the gallery has been told about it.
                            if (file.exists() && file.canRead() && (file.length() > 0)) {
                                BitmapUtils.notifyGalleryScan(X5WebActivity.this, file);
                                showShareDialog(1, null, null, null, null, file);
                            }
                        }
                    }
                });
    }

    private void initWebView() {
        WebViewHelper.configureWebView(webView);
        // AndroidFun is the name page scripts use to reach WebAppInterface.
        webView.addJavascriptInterface(new X5WebActivity.WebAppInterface(), "AndroidFun");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("shouldOverrideUrlLoading url:" + url);
                // http and https links stay inside this WebView; any other scheme is handed to an
                // outside app, and returning true in both cases stops the WebView from handling
                // the link itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));//用于调用第三方app打开网页
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.log("onPageStarted");
                // Each new page resets the bar to 0 and shows it; onProgressChanged hides it
                // again.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.log("onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理会取消加载，不信任无效证书
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.log("onProgressChanged，newProgress:" + newProgress);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                // At 100 the bar is hidden after a 200 ms delay, so the full bar stays visible for
                // that moment.
                if (newProgress == 100) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Called from ShareQrImageTarget with the poster background. posterLayout must already be laid
     * out: its current size is read here, and a size of 0 makes every scaled size in layoutPoster
     * 0.
     */
    final void drawPoster(Bitmap bitmap, final String url, final int shareType) {
        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();
        LogUtils.log("图片宽高：" + imageWidth + "x" + imageHeight + " px");
        final int posterHeight = posterLayout.getHeight();
        final int posterWidth = posterLayout.getWidth();
        LogUtils.log("图片背景高度：" + posterHeight + " dp");
        LogUtils.log("图片背景宽度：" + posterWidth + " dp");
        posterImage.setImageBitmap(bitmap);
        // With stored Weixin info the avatar is loaded first and the layout waits for it;
        // otherwise the poster is laid out at once with an empty name and no avatar.
        UserWeixin weiXinInfo = AgentNavigator.getUserWeixin(this);
        if (weiXinInfo != null)//已绑定微信
        {
            String imagePath = weiXinInfo.getPhoto();
            final String nickName = weiXinInfo.getNickName();
            ImageLoader.with(this)
                    .load(imagePath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            layoutPoster(imageWidth, imageHeight, posterWidth, posterHeight, url, shareType, nickName, bitmap);
                        }
                    });
        } else {
            layoutPoster(imageWidth, imageHeight, posterWidth, posterHeight, url, shareType, "", null);
        }
    }

    private void layoutPoster(int imageWidth, int imageHeight, int posterWidth, int posterHeight,
                              String url, int shareType, String nickName, Bitmap bitmap) {
        // The scale factors map positions given in the background image's own pixels to
        // posterLayout's pixels. Example: a 750 x 1334 image in a 375 x 667 layout gives 0.5 on
        // both axes.
        double scaleX = posterWidth * 1.0 / imageWidth;
        double scaleY = posterHeight * 1.0 / imageHeight;
        //头像
        double dValue = (scaleX * 136);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
        layoutParams.width = (int) Math.round(dValue);
        layoutParams.height = (int) Math.round(dValue);
        layoutParams.leftMargin = (int) Math.round(scaleX * 307);
        layoutParams.topMargin = (int) Math.round(scaleY * 212);
        avatarImage.setLayoutParams(layoutParams);
        if (bitmap != null) {
            avatarImage.setImageBitmap(bitmap);
        }
        //名称
        dValue = (scaleY * 364);
        layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        layoutParams.topMargin = (int) Math.round(dValue);
        nameText.setLayoutParams(layoutParams);
        nameText.setTextSize(11);
        nameText.setTextColor(Color.parseColor("#2b1e5f"));
        nameText.setText(nickName);
        //二维码
        dValue = 204 * scaleX;
        layoutParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
        layoutParams.width = (int) Math.round(dValue);
        layoutParams.height = (int) Math.round(dValue);
        layoutParams.leftMargin = (int) Math.round(scaleX * 273);
        layoutParams.topMargin = (int) Math.round(scaleY * 1032);
        avatarLayout.setLayoutParams(layoutParams);
        // All sizes are set before generateShareCard draws the QR and captures the poster.
        generateShareCard(url, shareType);
    }

    private void generateShareCard(String url, int shareType) {
        // Creates shareHelper if no dialog has created it yet, because saveShareImage shares
        // through it.
        if (shareHelper == null) {
            shareHelper = new WeChatShare(this);
        }
        // The QR is drawn first, then the old poster file is removed and the new capture is taken
        // and shared.
        createQrCode(url);
        if (shareFile != null && shareFile.exists()) {
            shareFile.delete();
        }
        saveShareImage(shareType);
    }

    private void showShareDialog(final int shareType, final String url, final Bitmap bitmap,
                                 final String title, final String desc, final File file) {
        // Lazily creates shareHelper; setListener replaces any listener from an earlier share, so
        // only the latest share's resources are cleared.
        if (shareHelper == null) {
            shareHelper = new WeChatShare(this);
        }
        // Each outcome shows a toast and passes this share's type, bitmap and file to
        // clearShareResources.
        shareHelper.setListener(new WeChatShare.ShareListener() {
            @Override
            public void onCancel(int shareTo) {
                ToastUtils.showShortToast(X5WebActivity.this, "取消分享");
                clearShareResources(shareType, bitmap, file);
            }

            @Override
            public void onSuccess(int shareTo) {
                ToastUtils.showShortToast(X5WebActivity.this, "分享成功");
                clearShareResources(shareType, bitmap, file);
            }

            @Override
            public void onFail(int shareTo) {
                ToastUtils.showShortToast(X5WebActivity.this, "分享失败");
                clearShareResources(shareType, bitmap, file);
            }
        });
        ActionSheetDialog.show(this, new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // pos is the item chosen in the action sheet and is passed on as the share target;
                // type 1 needs file to be non-null.
                if (shareType == 0)//分享网页
                {
                    shareHelper.shareWebpage(url, title, desc, bitmap, pos);
                } else if (shareType == 1)//分享图片
                {
                    shareHelper.shareImage(file.getAbsolutePath(), pos);
                }
            }
        });
    }
}
