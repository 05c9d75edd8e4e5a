/*
 * Shows a loan product share poster and lets the user save it as a JPEG or share it. The poster is
 * a background image with a generated QR code placed over it. initParams asks for storage
 * permission; on grant, PermissionCallback loads the background into a BitmapTarget, which calls
 * waitForLayout. After layout, positionQrCode scales the QR view and createQrCode draws into it. A
 * long press saves the captured poster, and the share button reuses the last poster file or saves
 * one first. The saved flag decides whether a poster file is kept or deleted when a new capture
 * replaces it and in onDestroy.
 */
package com.mall.fanxun.view.business.kadai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.PicSingleActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dialog.AlertDialogBuilder;

import app.permission.Permissions;

import qrcode.QrCodeUtils;

import app.share.ActionSheetDialog;
import app.share.WeChatShare;

import app.util.BitmapUtils;
import app.util.FileUtils;
import util.LogUtils;
import util.ToastUtils;

/**
 * 借贷产品海报分享页面
 */
public class LoanProductShareActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView qrImageView;
    private LinearLayout closeLayout;
    /**
     * Fixed temporary file for the encoded QR image, deleted again in onDestroy.
     */
    private File qrFile;
    /**
     * Stays null until QR encoding succeeds, which keeps the enlarge tap from doing anything
     * before then.
     */
    private Bitmap qrBitmap;
    /**
     * Created lazily on the first share and unregistered in onDestroy.
     */
    private WeChatShare shareHelper;
    /**
     * Becomes true only after an explicit save; it keeps poster files in the gallery from being
     * deleted on re-capture or on destroy.
     */
    private boolean saved = false;

    /**
     * Package-private so BitmapTarget can show the loaded background and reveal the controls.
     */
    ImageView backgroundImageView;
    LinearLayout shareLayout;
    RelativeLayout posterLayout;

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_color), ContextCompat.getColor(this, R.color.colorDark), true);
        qrImageView = findViewById(R.id.iv_share_qr_img);
        backgroundImageView = findViewById(R.id.iv_share_poster_img);
        closeLayout = findViewById(R.id.ll_back_layout);
        shareLayout = findViewById(R.id.ll_share_forward_layout);
        // Hidden until the background arrives; BitmapTarget makes it visible again.
        shareLayout.setVisibility(View.GONE);
        posterLayout = findViewById(R.id.rl_share_poster_layout);
        // Disabled until the background is shown, so a long-press save cannot capture an empty
        // poster.
        posterLayout.setEnabled(false);
    }

    @Override
    protected void initParams() {
        final String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        LogUtils.log("二维码地址:" + qrCodeUrl);
        final String productShareBgUrl = getIntent().getStringExtra("productShareBgUrl");
        LogUtils.log("产品分享背景图片地址:" + productShareBgUrl);
        String qiniuHost = getIntent().getStringExtra("qiniuHost");
        // Fallback background URL; PermissionCallback uses it only when productShareBgUrl is
        // blank.
        final String qiniuDefaultBgUrl = qiniuHost + "product_share.png";
        LogUtils.log("七牛默认分享背景图片地址:" + qiniuDefaultBgUrl);

        // Request code 202 must match the code PermissionCallback checks, or neither its grant
        // branch nor its deny branch runs and no background is loaded.
        com.yanzhenjie.permission.AndPermission.with(this)
                .requestCode(202)
                .permissions(Permissions.storagePermissions)
                .target(new PermissionCallback(this, productShareBgUrl, qiniuDefaultBgUrl, qrCodeUrl))
                .start();
    }

    @Override
    protected void initListener() {
        closeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        qrImageView.setOnClickListener(this);
        posterLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The save path passes false, so the file is marked saved and a toast confirms it
                // instead of opening the share sheet.
                new AlertDialogBuilder(LoanProductShareActivity.this).setMessage("是否保存图片？", true).setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePoster(false);
                    }
                }).setNegativeButton("取消",null).show();
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_product_share_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_layout:
                //关闭分享页面
                this.finish();
                break;
            case R.id.iv_share_qr_img:
                //放大二维码
                if (null != qrBitmap) {
                    Intent intent = new Intent(this, PicSingleActivity.class);
                    // The QR bitmap is handed over as JPEG bytes in the intent extra.
                    intent.putExtra("picBtm", BitmapUtils.toJpegBytes(qrBitmap, false));
                    startActivity(intent);
                }
                break;
            case R.id.ll_share_forward_layout:
                //点击分享
                onShareClicked();
                break;
        }
    }

    /**
     * 在布局完成之后定位并生成二维码
     */
    final void waitForLayout(final String qrCodeUrl, final int bitmapWidth, final int bitmapHeight) {
        // The poster's width and height read 0 until layout has run, so positioning waits for a
        // global layout pass.
        posterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerHeight = posterLayout.getHeight();
                int containerWidth = posterLayout.getWidth();
                LogUtils.log("背景宽高：" + containerWidth + "x" + containerHeight + " dp");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener on its first callback makes positioning run only once
                    // per waitForLayout call; the pre-API-16 method has a different name.
                    posterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    posterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Both the container size and the reference size are in px, as positionQrCode
                // expects.
                positionQrCode(qrCodeUrl, bitmapWidth, bitmapHeight, containerWidth, containerHeight);
            }
        });
    }

    /**
     * 定位二维码位置（该方法的参数均使用像素px单位）
     */
    private void positionQrCode(String qrCodeUrl, int bitmapWidth, int bitmapHeight, int containerWidth, int containerHeight) {
        //二维码在背景上的参考位置为(255，930)、边长为240px，按实际背景矫正
        double qrLeft = containerWidth * (255.0 / bitmapWidth);
        // Worked example: for a 375x667 px container, left = 375*255/750 = 127.5, top =
        // 667*930/1334 = 465, and size = 240/750*375 = 120.
        double qrTop = containerHeight * (930.0 / bitmapHeight);
        // The size scales with the width only, so the QR view stays square even when the
        // container's aspect ratio differs from 750x1334.
        double qrSize = 240.0 / bitmapWidth * containerWidth;
        LogUtils.log("实际边长：" + qrSize + " , 实际x：" + qrLeft + " , 实际y：" + qrTop);

        //调整二维码
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrImageView.getLayoutParams();
        // Math.round returns a long, hence the int cast; 127.5 becomes 128.
        params.width = (int) Math.round(qrSize);
        params.height = (int) Math.round(qrSize);
        params.leftMargin = (int) Math.round(qrLeft);
        params.topMargin = (int) Math.round(qrTop);
        qrImageView.setLayoutParams(params);
        // The QR code is generated only after its view has been sized.
        createQrCode(qrCodeUrl);
    }

    private void createQrCode(String qrCodeUrl) {
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrFile.exists()) {
            // A leftover file from an earlier run is removed first, so a failed encode cannot
            // leave an old image to be decoded.
            qrFile.delete();
        }
        // The code is encoded at 200x200 px and the ImageView scales it to the computed size. On
        // failure, qrBitmap stays null and the view stays empty.
        boolean qrCodeCreated = QrCodeUtils.encode(qrCodeUrl, 200, 200, null, qrFile.getAbsolutePath());
        if (qrCodeCreated) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImageView.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Last poster file written, reused by onShareClicked so sharing twice does not capture again.
     */
    private File posterFile;
    /**
     * Most recent capture, recycled in onDestroy.
     */
    private Bitmap posterBitmap;
    /**
     * 保存海报Bitmap到文件
     */
    private void savePoster(final boolean shareAfterSave) {
        //1、从View生成Bitmap
        posterBitmap = BitmapUtils.captureView(posterLayout);
        // If capture fails, nothing is written and no toast is shown.
        if (null == posterBitmap) {
            return;
        }
        //2、Bitmap压缩并存储到文件
        if (!saved && null != posterFile && posterFile.exists()) {
            // A previous poster written only for sharing is deleted before a new capture replaces
            // it; once the user has saved, earlier files are kept.
            posterFile.delete();
        }
        // Each capture gets a fresh name from BitmapUtils, so a new poster never overwrites a file
        // already in the gallery.
        posterFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createJpegFileName());
        // Try-with-resources closes the stream even when compress or flush throws.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(posterFile))) {
            posterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            //3、通知相册更新
            BitmapUtils.notifyGalleryScan(this, posterFile);
            // The share path leaves saved false, so this file counts as temporary and onDestroy
            // deletes it.
            if (shareAfterSave) {
                sharePoster(posterFile);
            } else {
                saved = true;
                ToastUtils.showShortToast(this, "已保存到手机");
            }
        } catch (IOException e) {
            // An IOException can come from opening the file or from flushing; the toast wording
            // depends on which path started the save.
            e.printStackTrace();
            if (shareAfterSave) {
                ToastUtils.showShortToast(this, "分享失败，请截屏分享");
            } else {
                ToastUtils.showShortToast(this, "保存失败，请截屏保存");
            }
        }
    }

    /**
     * 分享海报图片
     */
    private void sharePoster(final File file) {
        // A missing or unreadable file returns silently, with no toast.
        if (!file.exists() || !file.canRead()) {
            return;
        }
        if (null == shareHelper) {
            shareHelper = new WeChatShare(this);
        }
        // The listener is replaced on each call, and each replacement reports to this activity.
        shareHelper.setListener(new WeChatShare.ShareListener() {
            @Override
            public void onSuccess(int platform) {
                ToastUtils.showShortToast(LoanProductShareActivity.this, "分享成功");
            }

            @Override
            public void onFail(int platform) {
                ToastUtils.showShortToast(LoanProductShareActivity.this, "分享失败");
            }

            @Override
            public void onCancel(int platform) {
                ToastUtils.showShortToast(LoanProductShareActivity.this, "取消分享");
            }
        });
        ActionSheetDialog.show(this, new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int type) {
                // The platform type chosen in the action sheet is passed straight through to
                // WeChatShare.
                shareHelper.shareImage(file.getAbsolutePath(), type);
            }
        });
    }

    private void onShareClicked() {
        // The file may come from an explicit save or from an earlier share; in either case it is
        // shared without capturing again.
        if (null != posterFile) {    //使用已保存的图片文件
            sharePoster(posterFile);
        } else {
            // There is no file yet, so capture and save first with shareAfterSave true, which
            // opens the share sheet on success.
            savePoster(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup deletes the QR temp file and any unsaved poster, and recycles both bitmaps.
        if (null != qrFile && qrFile.exists()) {
            qrFile.delete();
        }
        if (null != qrBitmap) {
            qrBitmap.recycle();
        }
        if (null != posterBitmap) {
            posterBitmap.recycle();
        }
        if (!saved && null != posterFile && posterFile.exists()) {
            posterFile.delete();
        }
        if (null != shareHelper) {
            shareHelper.unregister();
        }
    }
}
