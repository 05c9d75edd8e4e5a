/*
 * Builds a shareable poster for a commission goods item from the intent extras mallGoodsDetail and
 * qrCodeUrl. initParams writes the name, description and prices into views that initView looks up,
 * so initView must run first. Once storage permission is granted, it loads the goods image,
 * renders the QR code to a file, and enables saving and sharing. Saving or sharing captures the
 * poster layout into a JPEG in the app files directory through savePoster. Sharing then hands that
 * file to a share helper, with the target chosen from an action sheet. onDestroy deletes the QR
 * file and any unsaved poster file and recycles both bitmaps.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoodsAttr;
import com.mall.fanxun.entity.MallGoodsDetail;
import com.mall.fanxun.view.PicSingleActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.image.ImageLoader;
import app.permission.PermissionListener;
import app.permission.Permissions;
import app.share.ActionSheetDialog;
import app.share.WeChatShare;
import app.util.BitmapUtils;
import app.util.FileUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;

import com.yanzhenjie.permission.AndPermission;

import qrcode.QrCodeUtils;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

/**
 * 佣金商品分享页
 */
public class MallGoodsShareActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //File
    private File posterFile;
    /**
     * Fixed-name QR image file, rewritten on each generation and deleted in onDestroy.
     */
    private File qrFile;
    /**
     * Set only by an explicit save; while false, onDestroy deletes the poster file, including one
     * written just for sharing.
     */
    private boolean saved = false;

    //Bitmap
    private Bitmap qrBitmap;
    private Bitmap posterBitmap;

    //UI
    private LinearLayout saveButton;
    private TextView shareButton;
    private ImageView qrImage;
    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView goodsDescView;
    private TextView originalPriceView;
    private TextView salePriceView;

    //Share
    private WeChatShare shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_share;
    }

    @Override
    protected void initParams() {
        //二维码地址
        String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        LogUtils.log("二维码地址:" + qrCodeUrl);
        //商品详情
        MallGoodsDetail mallGoodsDetail = (MallGoodsDetail) getIntent()
                .getSerializableExtra("mallGoodsDetail");
        //设置商品名称
        goodsNameView.setText(mallGoodsDetail.getGoodsName());
        //设置商品描述
        goodsDescView.setText(mallGoodsDetail.getGoodsDesc());
        //获取默认属性
        List<MallGoodsAttr> attrs = mallGoodsDetail.getAttribute();
        // Picks the first attribute whose isDefault is 1 and falls back to index 0; e.g. flags [0,
        // 0, 1, 1] give index 2.
        int defaultIndex = 0;
        for (int i = 0, len = attrs.size(); i < len; i++) {
            MallGoodsAttr attr = attrs.get(i);
            if (attr.getIsDefault() == 1) {
                defaultIndex = i;
                break;
            }
        }
        MallGoodsAttr mallGoodsAttr = attrs.get(defaultIndex);
        //设置原价
        originalPriceView.setText("原价：¥" + NumberFormatter.formatDecimal(mallGoodsAttr.getOriginalPrice(), 2));
        //设置仅售价格
        int goodsType = mallGoodsDetail.getGoodsType();
        // Goods types 2, 3 and 4 show the active price, and every other type shows the sale price;
        // both are formatted to 2 decimals.
        if (goodsType == 3 || goodsType == 2 || goodsType == 4) {
            salePriceView.setText("仅售：¥" +
                    NumberFormatter.formatDecimal(mallGoodsAttr.getActivePrice(), 2));
        } else {
            salePriceView.setText("仅售：¥" +
                    NumberFormatter.formatDecimal(mallGoodsAttr.getSalePrice(), 2));
        }
        //最终需要加载的图片
        final String goodsPic = mallGoodsDetail.getGoodsPic();
        //生成二维码图片
        AndPermission.with(this)
                .requestCode(202)
                .permissions(Permissions.storagePermissions)
                .target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // The request code 202 set above is checked so that only this request's
                        // result is acted on.
                        if (requestCode == 202) {
                            //显示分享按钮
                            shareButton.setVisibility(View.VISIBLE);
                            //加载图片
                            ImageLoader.with(MallGoodsShareActivity.this).load(goodsPic).into(goodsImage);
                            //生成二维码
                            generateQrCode(qrCodeUrl);
                            // Saving is disabled in initView and enabled only here, after the QR
                            // step, so a denied permission leaves both save and share unavailable.
                            saveButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        if (requestCode == 202) {
                            // On denial the share button stays hidden and saving stays disabled;
                            // only the permission dialog is shown.
                            DialogUtils.showPermissionDenied(MallGoodsShareActivity.this, "存储");
                        }
                    }
                }).start();
    }

    @Override
    protected void initListener() {
        shareButton.setOnClickListener(this);
        qrImage.setOnClickListener(this);
        saveButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press, not a tap, on the poster area opens a confirm dialog, and
                // confirming saves the poster as a kept file.
                new AlertDialogBuilder(MallGoodsShareActivity.this)
                .setMessage("是否保存图片？", true)
                .setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存
                        savePoster(false);
                    }
                }).setNegativeButton("取消", null).show();
                return true;
            }
        });
    }

    @Override
    protected void initView() {
        //沉浸式状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_alternate),
                ContextCompat.getColor(this, R.color.white), true);
        //标题栏
        setTitleBar("分享", true);
        //初始化
        qrImage = findViewById(R.id.qrImage);
        goodsImage = findViewById(R.id.goodsImage);
        goodsNameView = findViewById(R.id.goodsNameView);
        goodsDescView = findViewById(R.id.goodsDescView);
        salePriceView = findViewById(R.id.salePriceView);
        originalPriceView = findViewById(R.id.originalPriceView);
        saveButton = findViewById(R.id.saveButton);
        // Disabled until storage permission is granted.
        saveButton.setEnabled(false);
        shareButton = findViewById(R.id.shareButton);
        shareButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.qrImage) {
            // When QR generation failed or has not run, qrBitmap is null and the tap is ignored.
            if (qrBitmap == null) return;
            Intent intent = new Intent(this, PicSingleActivity.class);
            // The QR bitmap reaches the picture viewer as JPEG bytes in the extra picBtm.
            intent.putExtra("picBtm", BitmapUtils.toJpegBytes(qrBitmap, false));
            startActivity(intent);
        } else if (viewId == R.id.shareButton) {
            sharePoster();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除文件
        if (qrFile != null && qrFile.exists()) {
            // The QR file only lives for this screen and is removed on every destroy.
            qrFile.delete();
        }
        //释放bitmap资源
        if (qrBitmap != null) {
            // Both bitmaps are recycled here to free their pixel memory, since nothing uses them
            // after destroy.
            qrBitmap.recycle();
        }
        if (posterBitmap != null) {
            posterBitmap.recycle();
        }
        //未保存时删除分享图片文件
        if (!saved && posterFile != null && posterFile.exists()) {
            posterFile.delete();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
        }
    }

    /**
     * 生成二维码
     */
    private void generateQrCode(String url) {
        //删除原有文件
        qrFile = new File(FileUtils.getAppFilesDir(this), "commission_qr.jpg");
        // Any QR file from an earlier run is removed before encoding into the same path.
        if (qrFile.exists()) {
            qrFile.delete();
        }
        //生成二维码
        String fileName = qrFile.getAbsolutePath();
        // Encodes the URL as a 200 x 200 image written straight to the file path; on failure
        // qrBitmap and the image view are left as they were.
        boolean isSuccess = QrCodeUtils.encode(url, 200, 200, null, fileName);
        if (isSuccess) {
            qrBitmap = BitmapFactory.decodeFile(fileName);
            //设置图片
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    /**
     * 保存图片
     */
    private void savePoster(boolean share) {
        // The poster is whatever the saveButton layout currently draws, captured as a bitmap; a
        // null capture ends the save with no message.
        posterBitmap = BitmapUtils.captureView(saveButton);
        if (posterBitmap == null) {
            return;
        }
        // Each save writes a new JPEG with a generated name and replaces the reference to any
        // earlier poster file.
        posterFile = new File(FileUtils.getAppFilesDir(this), BitmapUtils.createJpegFileName());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(posterFile));
            // JPEG quality 90; the stream is flushed and closed before the gallery is told about
            // the file.
            posterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            //通知图库更新
            BitmapUtils.notifyGalleryScan(this, posterFile);
            if (share) {
                //分享
                shareImage(posterFile);
            } else {
                // Only a plain save marks the file as kept; a file written for sharing is still
                // deleted on destroy.
                saved = true;
                ToastUtils.showShortToast(this, "已保存到手机");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            // The partial file is removed and posterFile cleared, so the next share captures and
            // writes again instead of reusing a broken file.
            posterFile.delete();
            posterFile = null;
            if (share) {
                ToastUtils.showShortToast(this, "分享失败，请截屏分享");
            } else {
                ToastUtils.showShortToast(this, "保存失败，请截屏保存");
            }
        }
    }

    /**
     * 分享
     */
    private void sharePoster() {
        // A poster already written by an earlier save or share is reused without capturing the
        // view again.
        if (posterFile != null) {
            shareImage(posterFile);
        } else {
            //保存图片
            savePoster(true);
        }
    }

    /**
     * 分享图片
     */
    private void shareImage(final File file) {
        // A missing or unreadable file is skipped without any message.
        if (file.exists() && file.canRead()) {
            if (shareHelper == null) {
                // Created once and reused for later shares; onDestroy unregisters it.
                shareHelper = new WeChatShare(this);
            }
            //分享监听
            shareHelper.setListener(new WeChatShare.ShareListener() {
                @Override
                public void onSuccess(int target) {
                    ToastUtils.showShortToast(MallGoodsShareActivity.this, "分享成功");
                }

                @Override
                public void onFail(int target) {
                    ToastUtils.showShortToast(MallGoodsShareActivity.this, "分享失败");
                }

                @Override
                public void onCancel(int target) {
                    ToastUtils.showShortToast(MallGoodsShareActivity.this, "取消分享");
                }
            });
            //分享
            ActionSheetDialog.show(this, new ActionSheetDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(int target) {
                    // The action sheet supplies the share target, which is passed with the file
                    // path to the helper.
                    shareHelper.shareImage(file.getAbsolutePath(), target);
                }
            });
        }
    }
}
