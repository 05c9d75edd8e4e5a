/*
 * Shows a promotion poster: a background image fetched from a config service, with a generated QR
 * code and an email line placed over it. The user can long-press the poster to save it as a JPEG.
 * The order of steps matters. initParams reads the extras and asks for storage permission, and the
 * background is requested only once permission is granted. After the background bitmap has been
 * laid out, layoutPoster scales the overlay positions to the view size and then generateQrCode
 * writes and shows the code. A separate config lookup started in loadData reveals a help link. The
 * QR file and both bitmaps are released in onDestroy.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import com.yanzhenjie.permission.AndPermission;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;
import app.image.ImageLoader;
import response.HttpResponse;
import app.permission.PermissionListener;
import app.permission.Permissions;
import qrcode.QrCodeUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import app.util.ApiClient;
import app.util.BitmapUtils;
import app.util.CallUtils;
import app.util.FileUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无卡小微通推广码界面
 */
public class NocardCodeActivity extends BaseAppCompatActivity {

    private RelativeLayout captureRoot;                             // 可截图布局根布局
    private RelativeLayout qrContainer;                             // 二维码容器
    private TextView emailText;                                     // 邮箱文本
    private ImageView qrImage;                                      // 二维码图片
    private ImageView backgroundImage;                              // 背景图片
    private TextView ruleLink;                                      // 规则说明
    private Bitmap qrBitmap;                                        // 二维码位图
    private Bitmap shareBitmap;                                     // 保存的位图
    private File qrFile;                                            // 二维码图片文件
    private String qrContent;                                       // 二维码内容
    private String email;                                           // 推广邮箱

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_code;
    }

    @Override
    protected void initParams() {
        // 初始化参数
        qrContent = getIntent().getStringExtra("content");
        email = getIntent().getStringExtra("email");

        // 动态获取存储权限
        AndPermission.with(this).requestCode(202).permissions(Permissions.storagePermissions).target(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions) {
                if (requestCode == 202) {
                    // 加载背景图片
                    loadBackgroundImage();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> permissions) {
                if (requestCode == 202) {
                    DialogUtils.showPermissionDeniedDialog(NocardCodeActivity.this, "存储");
                }
            }
        }).start();
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.colorBackground), ContextCompat.getColor(this, R.color.colorWhiteF4), true);
        // 设置标题
        setTitleBar("小微通推广码", true);
        // 初始化控件
        ruleLink = findViewById(R.id.rule_link);
        ruleLink.setText("说明");
        ruleLink.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // The help link stays hidden until loadRuleInstructions receives a non-blank address.
        ruleLink.setVisibility(View.GONE);
        captureRoot = findViewById(R.id.capture_root);
        qrContainer = findViewById(R.id.qr_container);
        emailText = findViewById(R.id.email_text);
        qrImage = findViewById(R.id.qr_image);
        backgroundImage = findViewById(R.id.background_image);
        // Stays disabled until generateQrCode succeeds, so a long-press cannot save a poster
        // without its code.
        backgroundImage.setEnabled(false);
    }

    @Override
    protected void loadData() {
        // 加载说明地址
        loadRuleInstructions();
    }

    @Override
    protected void initListener() {
        // 长按监听，保存图片
        backgroundImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long-press asks for confirmation first. Only the save button calls
                // saveShareImage; cancel just closes the dialog.
                new AlertDialogBuilder(NocardCodeActivity.this)
                        .setMessage("是否保存图片？", true)
                        .setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveShareImage();
                            }
                        })

                        .setNegativeButton("取消", null)
                        .show();
                return true;
            }
        });
    }

    /**
     * 加载无卡小微通推广码背景图
     */
    private void loadBackgroundImage() {
        // 设置参数
        Map<String, String> par = new HashMap<>();
        // Uses the same config endpoint as the help link; the two lookups differ only by key.
        par.put("key", "nocard.share.bg");
        // 发送请求
        ApiClient.getWithParams(this, "小微通推广码背景图", "http://api.app.example/polystone/public/h5/config", par, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("小微通推广码背景图返回结果：" + result);
                // 解析返回数据
                ResultInfo resultInfo = ApiClient.parseResponse(NocardCodeActivity.this, result, false);
                // A non-OK or blank result leaves the background empty, and the rest of the poster
                // is never laid out.
                if (!resultInfo.isOK()) {
                    return;
                }
                final String url = resultInfo.getData();
                if (ValidateUtils.isBlank(url)) {
                    return;
                }

                // 加载图片
                ImageLoader.with(NocardCodeActivity.this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        // The bitmap's pixel size is kept for scaling. The view's size is known
                        // only after the next layout pass, which is why a global layout listener
                        // is used.
                        backgroundImage.setImageBitmap(resource);
                        // 原始图片宽高
                        final int width = resource.getWidth();
                        final int height = resource.getHeight();
                        LogUtils.log("图片宽高：" + width + "x" + height + " px");
                        // 监听背景布局加载完成
                        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // 获取背景布局宽高
                                int backgroundHeight = backgroundImage.getHeight();
                                // The listener removes itself below, so the overlay is positioned
                                // only once. layoutPoster changes layout params, which would
                                // otherwise start another pass and call it again.
                                int backgroundWidth = backgroundImage.getWidth();
                                LogUtils.log("图片背景高度：" + backgroundHeight + " dp");
                                LogUtils.log("图片背景宽度：" + backgroundWidth + " dp");

                                // 移除监听
                                backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // 调整布局
                                layoutPoster(width, height, backgroundWidth, backgroundHeight);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 调整布局
     *
     * @param width            原始宽度
     * @param height           原始高度
     * @param backgroundWidth  背景布局宽度
     * @param backgroundHeight 背景布局高度
     */
    private void layoutPoster(int width, int height, int backgroundWidth, int backgroundHeight) {
        // 二维码实际占UI宽高
        double cd = 264;
        // 原始图片宽度
        double ocd = width;
        // 当前布局二维码所占边长
        double cosd = backgroundWidth * (cd / ocd);
        // 调整二维码容器的宽高
        RelativeLayout.LayoutParams qrParams = (RelativeLayout.LayoutParams) qrContainer.getLayoutParams();
        // The code's side is scaled by the ratio of view width to image width and used for both
        // width and height, so the container stays square. For example, a 750 px wide image shown
        // 1080 px wide gives 1080 × 264 / 750 = 380.16, rounded to 380.
        qrParams.width = (int) Math.round(cosd);
        qrParams.height = (int) Math.round(cosd);
        // 左边距
        double lm = 243;
        // 顶部边距
        double tm = 440;
        // 原始图片宽高
        double ow = width;
        // The left margin scales with width and the top margin with height, each by its own ratio.
        // With a 750 × 1334 image shown at 1080 × 1920, 243 becomes 349.92, rounded to 350, and
        // 440 becomes 633.28, rounded to 633.
        double oh = height;
        // 调整容器边距
        qrParams.leftMargin = (int) Math.round((lm / ow) * backgroundWidth);
        qrParams.topMargin = (int) Math.round((tm / oh) * backgroundHeight);
        qrContainer.setLayoutParams(qrParams);

        // 调整邮箱布局外边距
        RelativeLayout.LayoutParams emailParams = (RelativeLayout.LayoutParams) emailText.getLayoutParams();
        double et = 710;
        // The email line's top margin scales the same way; in that example 710 × 1920 / 1334 =
        // 1021.89, rounded to 1022.
        emailParams.topMargin = (int) Math.round((et / oh) * backgroundHeight);
        emailText.setLayoutParams(emailParams);
        // The QR code is generated only after the overlay is sized, as the last step of laying out
        // the poster.
        emailText.setText(email);

        // 生成二维码
        generateQrCode(qrContent);
    }

    /**
     * 生成二维码图片
     *
     * @param content 二维码内容
     */
    private void generateQrCode(String content) {
        // 生成二维码
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        // Any leftover file is deleted first, so the file decoded below can only come from this
        // encode call.
        if (qrFile.exists()) {
            qrFile.delete();
        }

        // Encodes the content at 200 × 200 with a logo decoded from resources, writes it to the
        // file path and returns success as a boolean. On failure nothing is shown and saving stays
        // disabled.
        boolean success = QrCodeUtils.encode(content, 200, 200, BitmapUtils.decodeRawResource(R.drawable.logo_white, this), qrFile.getAbsolutePath());
        if (success) {
            // The code is read back from the file. The bitmap is kept in a field so onDestroy can
            // recycle it.
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImage.setImageBitmap(qrBitmap);
            backgroundImage.setEnabled(true);
        }
    }

    /**
     * 保存图片
     */
    private void saveShareImage() {
        // 回收上次的图片
        if (shareBitmap != null) {
            // Each save replaces the previous capture, so the old bitmap is recycled before a new
            // one is taken.
            shareBitmap.recycle();
        }
        // 生成图片位图对象
        shareBitmap = BitmapUtils.captureView(captureRoot);
        // captureRoot holds the background, the code and the email, so the capture is the finished
        // poster. A null capture ends the save without any message.
        if (shareBitmap == null) {
            return;
        }
        // 图片文件
        File image = new File(FileUtils.getDownloadDir(), BitmapUtils.createJpegFileName());
        // 保存图片
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(image))) {
            // Written at JPEG quality 100 through a try-with-resources stream, which is closed
            // whether or not writing fails. The gallery is notified only after a successful write.
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // 通知图库更新
            BitmapUtils.notifyGalleryScan(this, image);
            String message = "已保存到手机";
            ToastUtils.showShortToast(this, message);
        } catch (IOException e) {
            // An I/O failure, for example when the file cannot be created, only shows a toast
            // suggesting a screenshot.
            e.printStackTrace();
            String message = "保存失败，请截图保存";
            ToastUtils.showShortToast(this, message);
        }
    }

    /**
     * 加载小微通推广码说明
     */
    private void loadRuleInstructions() {
        Map<String, String> par = new HashMap<>();
        par.put("key", "nocard.rule.instructions");
        ApiClient.getWithParams(this, "推广码说明地址", "http://api.app.example/polystone/public/h5/config", par, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("推广码说明地址返回结果：" + result);
                // 解析返回数据
                ResultInfo resultInfo = ApiClient.parseResponse(NocardCodeActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                final String url = resultInfo.getData();
                if (ValidateUtils.isBlank(url)) {
                    return;
                }
                // The link is shown and given its click handler only when an address arrives. The
                // click passes the title and the address in a bundle to CallUtils.openWebView.
                ruleLink.setVisibility(View.VISIBLE);
                ruleLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "说明");
                        bundle.putString("url", url);
                        CallUtils.openWebView(NocardCodeActivity.this, bundle);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // On close, the temporary QR file is deleted and both bitmaps are recycled. Each check
        // covers the case where the poster never finished loading.
        super.onDestroy();
        // 删除临时图片
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }
        // 回收内存
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        // 回收内存
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }
}
