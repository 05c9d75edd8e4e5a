/*
 * Shows one zoomable image, taken either from a URL or from raw bitmap bytes in the intent, and
 * can save it. initView binds the views, initParams decodes and displays the source, and the
 * download button leads through a storage-permission request and a confirmation dialog to
 * saveImage. saveImage hands a bitmap to SaveBitmapTask on a worker thread, and the result comes
 * back through saveHandler on the main thread. localBitmap is used for display, for saving and by
 * onDestroy, which recycles it, so saving works on a copy.
 */
package com.mall.fanxun.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.image.ImageLoader;
import app.permission.PermissionListener;
import app.permission.Permissions;
import app.util.ActivityUtil;
import app.util.BitmapUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.File;
import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

public class PicSingleActivity extends BaseAppCompatActivity{

    private LinearLayout backButton; //返回按钮
    private LinearLayout downloadButton; //下载按钮
    private PhotoView photoView;

    private String picUrl;
    /**
     * Decoded from the "picBtm" bytes and owned by this activity until onDestroy recycles it.
     */
    private Bitmap localBitmap;


    @Override
    protected void initParams() {
        // Defaults to false; the button is only ever made visible here, so otherwise it keeps
        // whatever visibility the layout gives it.
        boolean isShowDownload = getIntent().getBooleanExtra("isShowDownload", false);
        picUrl = getIntent().getStringExtra("picUrl");
        byte[] picBtm = getIntent().getByteArrayExtra("picBtm");

        if (isShowDownload) {
            downloadButton.setVisibility(View.VISIBLE);
        }

        if (picBtm != null && picBtm.length > 0) {
            // decodeByteArray returns null for bytes it cannot decode, leaving localBitmap null
            // and nothing shown unless a URL is present.
            localBitmap = BitmapFactory.decodeByteArray(picBtm, 0, picBtm.length);
        }

        // A non-blank URL takes precedence over the bytes, here and in saveImage, even when both
        // are supplied.
        if (!ValidateUtils.isBlank(picUrl)) {
            ImageLoader.with(this).load(picUrl).into(photoView);
        } else if (localBitmap != null) {
            photoView.setImageBitmap(localBitmap);
        }
    }

    @Override
    protected void initListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 202 ties both callbacks to this request; the confirmation dialog
                // only appears once storage permission is granted.
                com.yanzhenjie.permission.AndPermission.with(PicSingleActivity.this).requestCode(202).permissions(Permissions.storagePermissions).target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int i, List<String> list) {
                        if (i == 202) {
                            new AlertDialogBuilder(PicSingleActivity.this).setMessage("是否保存图片？", true).setPositiveButton("保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveImage();
                                }
                            }).setNegativeButton("取消", null).show();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<String> list) {
                        if (i == 202) {
                            DialogUtils.showPermissionDeniedDialog(PicSingleActivity.this, "存储");
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    protected void initView() {
        ActivityUtil.setupWindow(this);

        backButton = (LinearLayout) findViewById(R.id.left_btn_ll);
        downloadButton = (LinearLayout) findViewById(R.id.download10_ll);
        photoView = (PhotoView) findViewById(R.id.photo_pv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_single;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skips the call when no bitmap was decoded or when it has already been recycled.
        if (localBitmap != null && !localBitmap.isRecycled()) {
            localBitmap.recycle();
        }
    }


    /**
     * 保存图片
     */
    private void saveImage() {
        // Follows the same precedence as the display: the URL first, then the local bitmap. With
        // neither source, nothing happens.
        if (!ValidateUtils.isBlank(picUrl)) {
            // Glide delivers these callbacks on the main thread, so the file write is moved to a
            // worker thread.
            ImageLoader.with(this).load(picUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    ToastUtils.showShortToast(PicSingleActivity.this, "保存失败");
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    Thread thread = new Thread(new SaveBitmapTask(resource));
                    thread.start();
                }
            });
        } else if (localBitmap != null) {
            // 使用副本保存，避免页面销毁回收原图时影响保存线程
            Bitmap.Config config = localBitmap.getConfig() != null ? localBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            // The second argument false gives an immutable copy; copy returns null when it cannot
            // produce one, which the check below reports as a failed save.
            Bitmap saveBitmap = localBitmap.copy(config, false);
            if (saveBitmap == null) {
                ToastUtils.showShortToast(PicSingleActivity.this, "保存失败");
                return;
            }
            Thread thread = new Thread(new SaveBitmapTask(saveBitmap));
            thread.start();
        }
    }

    /**
     * 保存图片子线程
     */
    private class SaveBitmapTask implements Runnable {
        private Bitmap bitmap;

        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Blocking write through BitmapUtils that returns the target file.
            File file = BitmapUtils.saveToDcim(bitmap);

            // 发送结果
            Message message = saveHandler.obtainMessage();
            // Saved means the file exists, is readable and is non-empty: what 0 carries the file
            // in obj, what 1 means failure.
            if (file.exists() && file.canRead() && file.length() > 0) {
                message.what = 0;
                message.obj = file;
            } else {
                message.what = 1;
            }

            // saveHandler was created on the main thread, so handleMessage and its toasts run
            // there.
            saveHandler.sendMessage(message);
        }
    }

    /**
     * 保存图片子线程结果处理
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //图片已保存
                    File saveFile = (File) msg.obj;
                    // BitmapUtils sends the media-scanner notification for the written file so
                    // that the gallery picks it up.
                    BitmapUtils.notifyGalleryScan(PicSingleActivity.this, saveFile);
                    ToastUtils.showShortToast(PicSingleActivity.this, "已保存至系统相册");
                    break;

                case 1: //图片保存失败
                    ToastUtils.showShortToast(PicSingleActivity.this, "保存失败");
                    break;

                default:
                    break;
            }
        }
    };
}
