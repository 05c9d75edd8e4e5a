/*
 * Shows a full-screen pager of remote images and lets the user save the current one. initView
 * binds the views, initParams reads the intent extras and fills the pager, and initListener keeps
 * the page indicator and currentUrl in step with the selected page. initParams uses the views, so
 * it relies on initView having run first. Saving starts with a storage-permission request and a
 * confirmation dialog. saveCurrentImage then loads currentUrl as a bitmap, SaveBitmapTask writes
 * it on a worker thread, and saveHandler reports the outcome on the main thread and asks the media
 * scanner to index the file.
 */
package com.mall.fanxun.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter2;
import app.image.ImageLoader;
import app.permission.PermissionListener;
import app.permission.Permissions;
import app.util.ActivityUtil;
import app.util.BitmapUtils;
import util.LogUtils;
import app.util.UriUtils;
import app.util.ValidateUtils;
import util.ToastUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.File;
import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

public class PicPageActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout backButton;
    private LinearLayout downloadButton;
    private TextView pageIndicator;
    private ViewPager viewPager;

    /**
     * Image URLs passed in through the "picList" extra; null when the extra is absent, in which
     * case no adapter is set and the pager stays empty.
     */
    private List<String> picList;
    /**
     * URL of the page on screen, set at start-up and on each page change; the save flow works from
     * this value.
     */
    private String currentUrl;


    @Override
    protected void initParams() {
        // index is zero-based and defaults to the first page; isDownload defaults to true, so the
        // save button shows unless the caller turns it off.
        int index = getIntent().getIntExtra("index", 0);
        boolean isDownload = getIntent().getBooleanExtra("isDownload", true);
        picList = (List<String>) getIntent().getSerializableExtra("picList");

        if (isDownload) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        // An empty or missing list leaves currentUrl null, which the save dialog's blank check
        // then skips; index must lie in 0..size-1 for the get call below.
        if (picList != null && picList.size() > 0) {
            PagerAdapter pagerAdapter = new ImagePagerAdapter2(this, picList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
            // The indicator is one-based: index 2 in a list of five pictures shows "3/5".
            pageIndicator.setText((index + 1) + "/" + picList.size());
            currentUrl = picList.get(index);
        }
    }

    @Override
    protected void initListener() {

        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Same one-based format as in initParams, e.g. position 0 of 4 shows "1/4".
                pageIndicator.setText((position + 1) + "/" + picList.size());
                currentUrl = picList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initView() {
        ActivityUtil.setupWindow(this);

        backButton = (LinearLayout) findViewById(R.id.left_btn_ll);
        downloadButton = (LinearLayout) findViewById(R.id.download10_ll);
        pageIndicator = (TextView) findViewById(R.id.pageindicator_tv);
        viewPager = (ViewPager) findViewById(R.id.viewpager_pvb);

        // Gap in pixels between neighbouring pages while swiping.
        viewPager.setPageMargin(30);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_page;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn_ll: //返回按钮
                finish();
                break;

            case R.id.download10_ll: //保存按钮
                // Request code 202 is checked in both callbacks so that only this request's result
                // is acted on; the confirmation dialog appears only after storage permission is
                // granted.
                com.yanzhenjie.permission.AndPermission.with(this).requestCode(202).permissions(Permissions.storagePermissions).target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int i, List<String> list) {
                        if (i == 202) {
                            new AlertDialogBuilder(PicPageActivity.this).setMessage("是否保存图片？", true).setPositiveButton("保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Guards the case where the list was empty and no page ever
                                    // set currentUrl.
                                    if (!ValidateUtils.isBlank(currentUrl)) {
                                        saveCurrentImage();
                                    }
                                }
                            }).setNegativeButton("取消", null).show();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<String> list) {
                        if (i == 202) {
                            DialogUtils.showPermissionDeniedDialog(PicPageActivity.this, "存储");
                        }
                    }
                }).start();
                break;

            default:
                break;
        }
    }

    /**
     * 保存当前图片
     */
    private void saveCurrentImage() {
        // Loads as a Bitmap so the worker can write its pixels. Glide delivers these callbacks on
        // the main thread, so the file write is handed to a separate thread.
        ImageLoader.with(this).load(currentUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                ToastUtils.showShortToast(PicPageActivity.this, "保存失败");
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                Thread thread = new Thread(new SaveBitmapTask(resource));
                thread.start();
            }
        });
    }

    /**
     * 保存图片子线程
     */
    private class SaveBitmapTask implements Runnable {
        /**
         * Bitmap handed over by the loader; the task only passes it to BitmapUtils.
         */
        private Bitmap bitmap;

        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Blocking write through BitmapUtils that returns the target file, which is why this
            // runs off the main thread.
            File file = BitmapUtils.saveToDcim(bitmap);

            // 发送结果
            Message message = saveHandler.obtainMessage();
            // A file counts as saved only if it exists, is readable and holds at least one byte;
            // what 0 carries the file in obj, what 1 signals failure.
            if (file.exists() && file.canRead() && file.length() > 0) {
                message.what = 0;
                message.obj = file;
            } else {
                message.what = 1;
            }

            // saveHandler posts to the thread it was created on, so the toasts and broadcasts in
            // handleMessage run on the main thread.
            saveHandler.sendMessage(message);
        }
    }

    /**
     * 保存图片子线程结果处理
     */
    private Handler saveHandler = new Handler() {
        // The handler is created with the no-argument constructor while the activity is being
        // constructed, so it is bound to the main looper.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //图片已保存
                    File saveFile = (File) msg.obj;
                    // Resolves a path from the file URI and rebuilds a file URI from it, so the
                    // broadcast names the path that UriUtils reports.
                    String path = UriUtils.getPathFromUri(PicPageActivity.this, Uri.fromFile(saveFile));
                    LogUtils.log("保存的图片真实路径：" + path);

                    Uri uri = Uri.fromFile(new File(path));
                    LogUtils.log("保存的图片uri： " + uri);

                    // 通知图库更新
                    if (Build.VERSION.SDK_INT >= 19) {
                        LogUtils.log("当前手机版本4.4及以上...");
                        // API 19 and later get a scan request for this single file.
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scannerIntent);
                    } else {
                        LogUtils.log("当前手机版本4.4以下...");
                        // Older releases get a media-mounted broadcast for the URI instead of a
                        // single-file scan.
                        Intent mountIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                        sendBroadcast(mountIntent);
                    }

                    ToastUtils.showShortToast(PicPageActivity.this, "已保存至系统相册");
                    break;

                case 1: //图片保存失败
                    ToastUtils.showShortToast(PicPageActivity.this, "保存失败");
                    break;

                default:
                    break;
            }
        }
    };
}
