/*
 * Displays a QR code for a link passed in the launching intent, together with a bondSn number, and
 * saves a screenshot of the content area as a PNG. The QR is rendered and the save button revealed
 * only after storage permission (request code 202) is granted. saveScreenshot captures
 * contentLayout, so the saved image contains whatever that layout shows at the time. onDestroy
 * removes the temporary QR file and recycles both bitmaps.
 */
package com.mall.fanxun.view.business.payment.scode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.permission.PermissionListener;
import app.permission.Permissions;
import app.util.BitmapUtils;
import app.util.FileUtils;
import util.ToastUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.yanzhenjie.permission.AndPermission;

import qrcode.QrCodeUtils;

import dialog.DialogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ScodeDownloadActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView bondSnText;
    private TextView saveButton;

    private ImageView qrImageView;

    private LinearLayout backLayout;
    private LinearLayout contentLayout;

    private Bitmap qrBitmap;
    private File qrFile;

    /**
     * Last screenshot. It is kept until the next save or until onDestroy, where it is recycled.
     */
    private Bitmap savedBitmap;

    private void generateQrCode(String url) {
        // Uses the same fixed temporary file name as ScodeActivity. The old file is deleted first
        // so the decode reads only this encode's output.
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrFile.exists()) {
            qrFile.delete();
        }
        if (QrCodeUtils.encode(url, 200, 200, null,
                qrFile.getAbsolutePath())) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImageView.setImageBitmap(qrBitmap);
        }
    }

    private void saveScreenshot() {
        // 释放之前的图片进行垃圾回收
        if (savedBitmap != null) {
            // Each save replaces savedBitmap, so the previous capture's pixels are freed first.
            savedBitmap.recycle();
        }

        // 截屏并生成图片
        savedBitmap = BitmapUtils.captureView(contentLayout);
        // 如果截屏的图片为空则不保存
        if (savedBitmap == null) {
            return;
        }

        // The PNG goes to the download directory under a name from BitmapUtils.createPngFileName
        // and is then announced to the gallery scanner.
        File destFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createPngFileName());

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile))) {
            // PNG is lossless, so the quality value 90 does not change the output.
            savedBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
            BitmapUtils.notifyGalleryScan(this, destFile);
            ToastUtils.showShortToast(ScodeDownloadActivity.this, "已保存至系统相册");
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the partly written file is removed before the failure toast is
            // shown.
            destFile.delete();
            ToastUtils.showShortToast(ScodeDownloadActivity.this, "保存失败，请截屏保存");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode_download;
    }

    @Override
    protected void initParams() {
        // qrCodeUrl is used later by the permission callback below, while the bond number is shown
        // straight away.
        String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        String bondSn = getIntent().getStringExtra("bondSn");
        bondSnText.setText(bondSn);

        AndPermission.with(this)
                .requestCode(202)
                .permissions(Permissions.storagePermissions)
                .target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> permissionsGranted) {
                        if (requestCode == 202) {
                            // The save button stays hidden, as set in initView, unless permission
                            // is granted. A screenshot therefore cannot be saved without storage
                            // access.
                            saveButton.setVisibility(View.VISIBLE);
                            generateQrCode(qrCodeUrl);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> permissionsDenied) {
                        if (requestCode == 202) {
                            DialogUtils.showPermissionDeniedDialog(ScodeDownloadActivity.this, "存储");
                        }
                    }
                })
                .start();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.material_color_grey_600),
                ContextCompat.getColor(this, R.color.white), true);
        qrImageView = (ImageView) findViewById(R.id.qrImageView);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // The bond number is shown in the view whose id is terminalSnText.
        bondSnText = (TextView) findViewById(R.id.terminalSnText);
        saveButton = (TextView) findViewById(R.id.saveButton);

        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.saveButton:
                saveScreenshot();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }

        if (qrBitmap != null) {
            qrBitmap.recycle();
        }

        if (savedBitmap != null) {
            savedBitmap.recycle();
        }
    }
}
