/*
 * Shows a merchant invitation poster and lets the user share it as an image. Two requests to the
 * same config endpoint, each with a different key, fetch a background image URL and a rules page
 * URL. Each reply reveals its own title-bar button: the share button once the image is drawn, and
 * the rules button once a non-blank URL arrives. Sharing captures the poster view to a bitmap and
 * writes it as a JPEG into the download directory. It then requests a gallery scan and shows an
 * action sheet whose chosen position goes to WeChatShare. The capture, its file and the share
 * helper are kept in fields across shares and released in onDestroy.
 */
package com.mall.fanxun.view.business.payment.scode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.share.ActionSheetDialog;
import app.share.WeChatShare;
import app.util.ApiClient;
import app.util.BitmapUtils;
import app.util.CallUtils;
import app.util.FileUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 超级码商户邀请页面
 */
public class ScodeMerchantInviteActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Its displayed content is what shareImage captures, and it is filled only by the background
     * image load.
     */
    private ImageView posterImage;
    private TextView ruleButton;

    private WeChatShare shareHelper;

    /**
     * Holds the most recent exported poster, so the next share or onDestroy can delete it.
     */
    private File posterFile;
    private Bitmap posterBitmap;
    private TextView shareButton;

    /**
     * 分享
     */
    private void shareImage() {
        // Each share first recycles the previous capture and deletes its file, so at most one
        // exported poster is kept by this activity at a time.
        if (posterBitmap != null) {
            posterBitmap.recycle();
        }
        if (posterFile != null) {
            if (posterFile.exists()) {
                posterFile.delete();
            }
        }

        posterBitmap = BitmapUtils.captureView(posterImage);
        // A null capture ends the share with a toast asking the user to take a screenshot instead.
        if (posterBitmap == null) {
            ToastUtils.showShortToast(this, "分享失败，请截屏分享");
            return;
        }
        // A new file name is generated for every share, so a new JPEG is written into the download
        // directory rather than over the old one.
        posterFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createJpegFileName());
        // Try-with-resources closes the stream on both paths, and any exception from opening,
        // compressing or sharing ends in the same screenshot toast.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(posterFile))) {
            // Quality 90 on the 0 to 100 JPEG scale.
            posterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();

            // The gallery scan is requested before sharing, so the saved poster is also listed
            // with the user's photos.
            BitmapUtils.notifyGalleryScan(this, posterFile);
            shareImageFile(posterFile);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(this, "分享失败，请截屏分享");
        }
    }

    /**
     * 加载说明地址
     */
    private void loadRuleInstructions() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "scode.rule.instructions");
        ApiClient.getWithParams(this, "商户邀请说明地址", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String res = response.getBody();
                LogUtils.logInfo("商户邀请说明地址返回结果：" + res);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeMerchantInviteActivity.this, res, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                // Declared final so the click listener below can capture it.
                final String url = resultInfo.getData();
                // A failed reply or a blank URL leaves the rules button hidden, as set in
                // initView.
                if (ValidateUtils.isBlank(url)) {
                    return;
                }
                ruleButton.setVisibility(View.VISIBLE);
                ruleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "说明");
                        bundle.putString("url", url);
                        CallUtils.openWebPage(ScodeMerchantInviteActivity.this, bundle);
                    }
                });
            }
        });
    }

    /**
     * 加载背景图片
     */
    private void loadBackgroundImage() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "scode.apply.bg");
        ApiClient.getWithParams(this, "商户邀请背景图片", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String res = response.getBody();
                LogUtils.logInfo("商户邀请背景图片返回结果：" + res);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeMerchantInviteActivity.this, res, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String url = resultInfo.getData();
                if (ValidateUtils.isBlank(url)) {
                    return;
                }
                // The share button becomes visible only here, after a bitmap is shown, so
                // shareImage can only be reached once a background image has been set.
                ImageLoader.with(ScodeMerchantInviteActivity.this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        posterImage.setImageBitmap(resource);
                        shareButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 调用WeChatShare分享图片
     */
    private void shareImageFile(final File file) {
        // A missing or unreadable file ends the share silently, with no toast.
        if (!file.exists() || !file.canRead()) {
            return;
        }
        // The helper is created once and reused, but its listener is replaced on every share.
        if (shareHelper == null) {
            shareHelper = new WeChatShare(this);
        }
        shareHelper.setListener(new WeChatShare.ShareListener() {
            @Override
            public void onCancel(int actionCode) {
                ToastUtils.showShortToast(ScodeMerchantInviteActivity.this, "取消分享");
            }

            @Override
            public void onFail(int actionCode) {
                ToastUtils.showShortToast(ScodeMerchantInviteActivity.this, "分享失败");
            }

            @Override
            public void onSuccess(int actionCode) {
                ToastUtils.showShortToast(ScodeMerchantInviteActivity.this, "分享成功");
            }
        });
        ActionSheetDialog.show(this, new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The index of the item chosen in the action sheet is passed straight to
                // WeChatShare as the share target.
                shareHelper.shareImage(file.getAbsolutePath(), position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode_merchant_invite;
    }

    @Override
    protected void loadData() {
        // The two requests are independent, so either button may appear first.
        loadBackgroundImage();
        loadRuleInstructions();
    }

    @Override
    protected void initListener() {
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.systemTitleBg), ContextCompat.getColor(this, R.color.color_000000), true);
        setTitleBar("商户邀请", true);

        ruleButton = (TextView) findViewById(R.id.rightButton);
        ruleButton.setText("说明");
        ruleButton.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
        // Stays hidden until loadRuleInstructions receives a non-blank URL.
        ruleButton.setVisibility(View.GONE);

        shareButton = (TextView) findViewById(R.id.rightButton2);
        // Stays hidden until the background bitmap is drawn.
        shareButton.setVisibility(View.GONE);
        posterImage = (ImageView) findViewById(R.id.posterImage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rightButton2) {
            shareImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last capture and its file, then unregisters the share helper if a share was
        // ever started.
        if (posterBitmap != null) {
            posterBitmap.recycle();
        }
        if (posterFile != null && posterFile.exists()) {
            posterFile.delete();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
        }
    }
}
