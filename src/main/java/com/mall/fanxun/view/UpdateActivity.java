/*
 * Downloads and installs a new APK described by an ApkUpdate passed in the intent extras.
 * initParams fills in the version and release notes and fixes the target file. The update button
 * goes through a storage-permission request to onUpdateButtonClick, which uses the downloading
 * flag to choose between startDownload and cancelDownload. Key presses are swallowed, so the
 * screen closes only through finishWithResult, which hands the caller 103 for the exit button or
 * 102 for abandoning a download.
 */
package com.mall.fanxun.view;

import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.callback.FileRequestListener;
import app.permission.PermissionListener;
import app.permission.Permissions;
import app.util.ActivityUtil;
import app.util.ApiClient;
import http.DownloadProgress;
import app.util.FileUtils;
import util.PageNavigator;
import response.HttpResponse;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ApkUpdate;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.File;
import java.util.List;

import dialog.DialogUtils;

public class UpdateActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView versionText;
    private TextView statusText;
    private Button updateButton;
    private Button exitButton;
    private TextView updateContentText;
    private LinearLayout progressLayout;

    private ApkUpdate apkUpdate;//更新实体类

    private String downloadDir; //下载目标目录
    private String fileName; //下载文件名
    private File apkFile; //下载后文件

    /**
     * Set to true on the first confirmed update click; a later click then takes the cancel path.
     */
    private boolean downloading = false;//是否正在下载


    @Override
    protected void initParams() {
        apkUpdate = (ApkUpdate) getIntent().getExtras().getSerializable("apkUpdate");

        // With no ApkUpdate the texts stay empty and downloadDir, fileName and apkFile remain
        // null.
        if (apkUpdate == null) // 参数丢失不处理
            return;

        versionText.setText(String.valueOf("V" + apkUpdate.getVersionNo()));
        updateContentText.setText(String.valueOf("更新内容：\n" + apkUpdate.getRemark()));

        // The exit button is revealed only when the flag is exactly the string "1"; any other
        // value, null included, leaves it as the layout has it.
        if ("1".equals(apkUpdate.getIsForceUpdate())) {
            exitButton.setVisibility(View.VISIBLE);
        }

        // 设置下载目标地址
        downloadDir = FileUtils.getAppFilesDir(this).getAbsolutePath();
        // The millisecond suffix gives each start a distinct name, e.g. a time of 12345 gives
        // "shopapp12345.apk"; apkFile points at the same dir and name handed to the download
        // listener, which lets cancelDownload delete it.
        fileName = "shopapp" + System.currentTimeMillis() + ".apk";
        apkFile = new File(downloadDir, fileName);
    }

    @Override
    protected void initListener() {
        exitButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        ActivityUtil.setupWindow(this);

        versionText = (TextView) findViewById(R.id.version_tv);
        statusText = (TextView) findViewById(R.id.status_tv);
        updateButton = (Button) findViewById(R.id.update_btn);
        exitButton = (Button) findViewById(R.id.exit_btn);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        updateContentText = (TextView) findViewById(R.id.update_content_tv);

        // Lets long release notes scroll inside the TextView.
        updateContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    /**
     * 禁用所有键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed as well, so the screen closes only through finishWithResult.
        return true;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_btn:
                finishWithResult(103);
                break;

            case R.id.update_btn: //更新
                com.yanzhenjie.permission.AndPermission.with(UpdateActivity.this).requestCode(202).permissions(Permissions.storagePermissions).target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int i, List<String> list) {
                        if (i == 202) {
                            onUpdateButtonClick();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<String> list) {
                        if (i == 202) {
                            DialogUtils.showPermissionDeniedDialog(UpdateActivity.this, "存储");
                        }
                    }
                }).start();
                break;

            default:
                break;
        }
    }

    /**
     * 点击更新事件
     */
    private void onUpdateButtonClick() {
        // The first confirmed click starts the download and the next one aborts it and finishes
        // with 102.
        if (downloading) { //放弃更新
            // 取消下载
            cancelDownload();

            // 返回放弃更新
            finishWithResult(102);
        } else { //立刻更新
            downloading = true;

            // 界面显示
            updateButton.setText("放弃更新");
            // Exit is hidden during the download, so abandoning it is the only way out.
            exitButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);

            // 开始下载
            startDownload();
        }
    }

    /**
     * 统一返回方法
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
        // Zero animation IDs make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The source URL comes from the ApkUpdate, and the listener writes to
        // downloadDir/fileName, the same location as apkFile.
        ApiClient.downloadFile(this, apkUpdate.getApk(), new FileRequestListener(downloadDir, fileName) {
            @Override
            public void onFailure(HttpResponse<File> httpResponse) {
                statusText.setText("暂时无法更新");
            }

            @Override
            public void onSuccess(HttpResponse<File> httpResponse) {
                // Any exception while starting installation shows up as a status message and the
                // screen stays open.
                try {
                    // 安装应用
                    PageNavigator.installApk(UpdateActivity.this, httpResponse.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    statusText.setText("更新失败");
                }
            }

            @Override
            public void onRetry(DownloadProgress downloadProgress) {
                // progress is used as a fraction and the int cast truncates, so 0.456 is shown as
                // 45%.
                statusText.setText("更新中..." + (int) (downloadProgress.progress * 100) + "%");
            }
        });
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Calls ApiClient.init, then removes any partly written APK at the path the download was
        // writing to.
        ApiClient.init(this);

        if (apkFile.exists()) {
            apkFile.delete();
        }
    }
}
