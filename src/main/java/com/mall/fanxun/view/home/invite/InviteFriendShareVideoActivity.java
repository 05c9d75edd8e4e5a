/*
 * Shows an invite video's cover, which animates if the URL ends in "gif" and is otherwise a still
 * image with rounded corners; tapping the cover plays the video from its URL. The download button
 * reports a type-1 visit, then either reuses the already-downloaded file or asks for storage
 * permission and downloads a timestamped mp4 into the app files directory. videoFile is shared
 * state: it is assigned before each download starts, deleted on download error or dialog cancel,
 * and checked on later taps to skip downloading again. A completed download opens a dialog whose
 * share action reports a type-2 visit and opens another app through CallUtils.
 */
package com.mall.fanxun.view.home.invite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendVideo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.DialogUtils;
import transform.CornerTransform;
import app.util.ApiClient;
import app.util.CallUtils;
import app.util.FileUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.net.callback.FileRequestListener;
import response.HttpResponse;
import http.DownloadProgress;

/**
 * @Description: 邀请好友分享视频详情页
 */
public class InviteFriendShareVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    // UI控件
    private ImageView videoImage;
    private TextView downloadButton;
    // 处理数据
    private InviteFriendVideo inviteVideo;
    /**
     * Holds the target of the latest download; it is assigned before the transfer starts, so it
     * can point at a file that is not yet complete.
     */
    private File videoFile;
    // 显示加载对话框
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_share_video;
    }

    @Override
    protected void initParams() {
        // 获取邀请视频
        inviteVideo = (InviteFriendVideo) getIntent().getSerializableExtra("inviteFriendVideo");
        // The intent must carry an "inviteFriendVideo" extra, which is dereferenced throughout.
        setTitleBar(inviteVideo.getName(), true);
        // 依据数据显示视图
        String videoCoverUrl = inviteVideo.getContent();
        // The cover URL comes from getContent, and the check is case-sensitive; the GIF branch
        // wraps the corner transform for animated frames and caches the source data.
        if (videoCoverUrl.endsWith("gif")) { // 显示GIF
            ImageLoader.with(this).load(videoCoverUrl).asGif().transform(new com.bumptech.glide.load.resource.gif.GifDrawableTransformation(new CornerTransform(this, 5), ImageLoader.get(this).getBitmapPool())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(videoImage);
        } else { // 显示图片
            ImageLoader.with(this).load(videoCoverUrl).transform(new CornerTransform(this, 5)).into(videoImage);
        }
    }

    @Override
    protected void initListener() {
        downloadButton.setOnClickListener(this);
        videoImage.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(androidx.core.content.ContextCompat.getColor(this, R.color.thick_red2), androidx.core.content.ContextCompat.getColor(this, R.color.white_color), true);
        // 视图初始化
        downloadButton = (TextView) findViewById(R.id.invite_friend_share_video_download_btn);
        videoImage = (ImageView) findViewById(R.id.invite_friend_share_pic_preview_img);
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
        if (id == R.id.invite_friend_share_pic_preview_img) { // 预览视频
            // The playable URL comes from getPictureUrl; a blank value stops the action with a
            // toast.
            if (ValidateUtils.isBlank(inviteVideo.getPictureUrl())) {
                ToastUtils.showShortToast(this, "无效视频");
                return;
            }
            CallUtils.openVideo(InviteFriendShareVideoActivity.this, inviteVideo.getPictureUrl());
        } else if (id == R.id.invite_friend_share_video_download_btn) { // 下载视频
            // The download click is reported before the URL is validated, so it is counted even
            // when the URL is blank.
            reportShareVisit(inviteVideo.getId(), 1);
            if (ValidateUtils.isBlank(inviteVideo.getPictureUrl())) {
                ToastUtils.showShortToast(this, "无效视频");
                return;
            }
            // A readable earlier download skips the permission request and the new transfer.
            if (videoFile != null && videoFile.exists() && videoFile.canRead()) {
                showShareDialog();
            } else {
                requestStoragePermission();
            }
        }
    }

    /**
     * @Description 上报访客点击事件
     * @param id 主键编号
     * @param type 点击方式
     */
    private void reportShareVisit(String id, int type) {
        // 参数设置
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", String.valueOf(type));
        // 上报请求
        ApiClient.postWithParams(this, "点击事件收集", "http://api.shop.example/polystone/public/h5/invite/share/visit/count", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("点击事件收集返回结果：" + result);
            }
        });
    }

    /**
     * @Description 下载视频
     */
    private void downloadVideo() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this, "正在下载...");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // On cancel, calls ApiClient.init and then removes the possibly partial file,
                    // so the check in onClick starts a fresh download next time.
                    ApiClient.init(InviteFriendShareVideoActivity.this);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                }
            });
        }
        String fileDir = FileUtils.getAppFilesDir(this).getAbsolutePath();
        // Timestamped names keep successive downloads from colliding.
        String fileName = "video" + System.currentTimeMillis() + ".mp4";
        // Assigned before the transfer so the cancel and error handlers know which file to delete.
        videoFile = new File(fileDir, fileName);
        ApiClient.downloadFile(this, inviteVideo.getPictureUrl(), new FileRequestListener(fileDir, fileName) {
            @Override
            public void onRetry(DownloadProgress progress) {
                // The progress dialog is shown from the listener's onRetry callback and dismissed
                // on success or error.
                progressDialog.show();
            }

            @Override
            public void onSuccess(HttpResponse<File> response) {
                progressDialog.dismiss();
                showShareDialog();
            }

            @Override
            public void onError(HttpResponse<File> response) {
                progressDialog.dismiss();
                ToastUtils.showShortToast(InviteFriendShareVideoActivity.this, "下载失败");
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
        });
    }

    /**
     * @Description 显示分享对话框
     */
    private void showShareDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_invite_friend_share, null);
        TextView cancelText = (TextView) v.findViewById(R.id.invite_friend_share_cancel_text);
        TextView shareText = (TextView) v.findViewById(R.id.invite_friend_share_text);
        final Dialog dialog = DialogUtils.createDialog(this, v, 0, 0);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reports the share click, then calls CallUtils.openWeChat; no file path is passed
                // to it.
                reportShareVisit(inviteVideo.getId(), 2);
                CallUtils.openWeChat(InviteFriendShareVideoActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * @Description 请求存储权限
     */
    private void requestStoragePermission() {
        // Request code 202 tags this request, and both callbacks ignore results carrying any other
        // code.
        com.yanzhenjie.permission.AndPermission.with(this)
                .requestCode(202)
                .permissions(app.permission.Permissions.storagePermissions)
                .target(new app.permission.PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if (requestCode == 202) {
                            downloadVideo();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        if (requestCode == 202) {
                            DialogUtils.showPermissionDenied(InviteFriendShareVideoActivity.this, "存储");
                        }
                    }
                }).start();
    }
}
