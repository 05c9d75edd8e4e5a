/*
 * Lets the user pick images and videos from shared storage to attach to a question, up to four in
 * total including those the caller already holds. initParams computes the remaining quota, asks
 * the media scanner to index external storage and requests storage permission. On grant,
 * MediaLoadTask queries images and videos on a background thread, appends them to mediaList, sorts
 * the list and posts message 0 to mediaHandler. The handler then builds the grid adapter on the
 * main thread and wires preview taps and choose toggles. Results go back to the caller as a
 * serializable "mediaList" extra: either the chosen items from the confirm button, or one video
 * confirmed in the preview screen.
 */
package com.mall.fanxun.view.mine.help;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuestionHelpMediaAdapter;
import dialog.DialogUtils;
import app.permission.PermissionListener;
import app.permission.Permissions;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpMedia;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.OnItemClickListener;

/**
 * 功能描述：问题解答选择媒体
 */
public class QuestionHelpMediaListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Number of items the caller already holds, read from the "selectedNum" extra; any nonzero
     * value blocks opening a video.
     */
    private int selectedCount;
    /**
     * Remaining quota, 4 minus selectedCount; it caps how many items can be chosen and appears in
     * the confirm button text.
     */
    private int maxSelectCount;
    /**
     * Filled by the loading thread and read by the handler only after message 0 is posted, so the
     * adapter receives the complete, sorted list.
     */
    private List<QuestionHelpMedia> mediaList = new ArrayList<>();

    private TextView confirmButton;
    private RecyclerView recyclerView;
    private QuestionHelpMediaAdapter mediaAdapter;
    /**
     * Bound to the thread that creates the activity; its only message, 0, turns the loaded
     * mediaList into the grid.
     */
    private Handler mediaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mediaAdapter = new QuestionHelpMediaAdapter(QuestionHelpMediaListActivity.this, mediaList);
                    recyclerView.setAdapter(mediaAdapter);
                    mediaAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            QuestionHelpMedia media = mediaList.get(position);
                            // Type 1 marks a video, since loadVideos sets it and images are built
                            // with 0. A video can't be previewed while any item is chosen here or
                            // was picked earlier; for example, selectedNum 1 blocks every video.
                            if (media.getType() == 1) {
                                if (selectedCount > 0 || mediaAdapter.getChoosedCount() > 0) {
                                    ToastUtils.showShortToast(QuestionHelpMediaListActivity.this, "选择图片时不能选择视频");
                                    return;
                                }
                            }
                            Intent intent = new Intent(QuestionHelpMediaListActivity.this, QuestionHelpMediaShowActivity.class);
                            intent.putExtra("media", media);
                            // Request 301; a result coming back from the preview is handled in
                            // onActivityResult.
                            startActivityForResult(intent, 301);
                        }
                    });
                    mediaAdapter.setOnItemChooseListener(new QuestionHelpMediaAdapter.OnItemChooseListener() {
                        @Override
                        public void onItemChoose(int position) {
                            QuestionHelpMedia media = mediaList.get(position);
                            // The choose control toggles the item: a chosen item is always
                            // released, and an unchosen one is taken only while the count is below
                            // maxSelectCount.
                            if (media.isChoosed()) {
                                media.setChoosed(false);
                                mediaAdapter.notifyDataSetChanged();
                            } else {
                                int choosedCount = mediaAdapter.getChoosedCount();
                                // With maxSelectCount 3 and three items already chosen, a fourth
                                // is refused with a toast; with maxSelectCount 0 every choice is
                                // refused, because 0 equals 0.
                                if (choosedCount == maxSelectCount) {
                                    ToastUtils.showShortToast(QuestionHelpMediaListActivity.this, "最多只能选择" + maxSelectCount + "张图片");
                                } else {
                                    media.setChoosed(true);
                                    mediaAdapter.notifyDataSetChanged();
                                }
                            }
                            // Refreshed after every toggle, refused ones included, for example
                            // "完成(2/3)".
                            confirmButton.setText("完成(" + mediaAdapter.getChoosedCount() + "/" + maxSelectCount + ")");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Runs off the main thread because it walks the whole media store and opens every video to
     * read its metadata.
     */
    private class MediaLoadTask implements Runnable {

        @Override
        public void run() {
            // 获取图片
            List<QuestionHelpMedia> imageList = loadImages();
            // 获取视频
            List<QuestionHelpMedia> videoList = loadVideos();
            if (!ValidateUtils.isListEmpty(imageList)) {
                mediaList.addAll(imageList);
            }
            if (!ValidateUtils.isListEmpty(videoList)) {
                mediaList.addAll(videoList);
            }
            // If storage holds no images or videos, no message is sent and no adapter is ever set,
            // so the grid stays blank.
            if (!ValidateUtils.isListEmpty(mediaList)) {
                LogUtils.log("排序前：\n" + mediaList.toString());
                // The order comes from QuestionHelpMedia's own comparison, applied to images and
                // videos merged into one list.
                Collections.sort(mediaList);
                LogUtils.log("排序后：\n" + mediaList.toString());
                mediaHandler.sendEmptyMessage(0);
            }
        }
    }

    private List<QuestionHelpMedia> loadImages() {
        List<QuestionHelpMedia> images = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        Cursor cursor = getContentResolver().query(mImageUri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long imageDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                LogUtils.log("imagePath:" + imagePath);
                LogUtils.log("imageDate:" + imageDate);
                // Type 0 marks an image. The file path serves as both the path and the thumbnail
                // path, and the item starts unchosen.
                images.add(new QuestionHelpMedia(0, imagePath, imagePath, imageDate, false));
            }
            cursor.close();
        }
        return images;
    }

    private List<QuestionHelpMedia> loadVideos() {
        List<QuestionHelpMedia> videos = new ArrayList<>();
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri mVideoThumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        String[] thumbProjection = new String[]{
                MediaStore.Video.Media.DATA
        };
        Cursor cursor = getContentResolver().query(mVideoUri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long videoDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                LogUtils.log("videoId:" + videoId);
                LogUtils.log("videoPath:" + videoPath);
                LogUtils.log("videoDate:" + videoDate);
                // Each video starts as an empty QuestionHelpMedia, and only the type, path, date,
                // thumbnail and duration are filled in below.
                QuestionHelpMedia media = new QuestionHelpMedia();
                media.setType(1);
                media.setPath(videoPath);
                media.setDate(videoDate);
                // Looks up this video's thumbnail row by its id; a video with no row gets no
                // thumbnail path set here.
                Cursor thumbCursor = getContentResolver().query(mVideoThumbUri, thumbProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);
                if (thumbCursor != null) {
                    if (thumbCursor.moveToFirst()) {
                        String videoThumb = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        LogUtils.log("videoThumbPath:" + videoThumb);
                        media.setThumbPath(videoThumb);
                    }
                    thumbCursor.close();
                }
                videos.add(media);
            }
            cursor.close();
        }
        // 获取视频时长
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Each video has its own try. An unreadable file, or a null duration that makes
        // parseLong throw, leaves only that video at its default duration. release
        // runs either way.
        try {
            for (QuestionHelpMedia media : videos) {
                try {
                    mmr.setDataSource(media.getPath());
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    LogUtils.log("时长：" + duration);
                    media.setDuration(Long.parseLong(duration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Since Android 10, release() declares IOException.
            try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return videos;
    }

    @Override
    protected void initParams() {
        selectedCount = getIntent().getIntExtra("selectedNum", 0);
        // 最多共选 4 项，减去已选数量
        maxSelectCount = 4 - selectedCount;
        // For example, selectedNum 1 gives "完成(0/3)". confirmButton must already be bound at this
        // point, so initView has to run before initParams.
        confirmButton.setText("完成(0/" + maxSelectCount + ")");
        // Asks the media scanner to index JPEG, PNG and MP4 files under external storage so the
        // media store queries can list them; no completion callback is passed.
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, new String[]{"image/jpeg", "image/png", "video/mp4"}, null);
        // Request code 202 ties the grant and deny callbacks to this request. Media loading starts
        // only on grant, and a denial shows the permission dialog for storage.
        com.yanzhenjie.permission.AndPermission.with(this).requestCode(202).permissions(Permissions.storagePermissions).target(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (requestCode == 202) {
                    new Thread(new MediaLoadTask()).start();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (requestCode == 202) {
                    DialogUtils.showPermissionDialog(QuestionHelpMediaListActivity.this, "存储");
                }
            }
        }).start();
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_000000), ContextCompat.getColor(this, R.color.color_ffffff), true);
        setTitleBar("图片和视频", true);
        confirmButton = this.findViewById(R.id.tv_right);
        recyclerView = this.findViewById(R.id.question_help_media_list);
        // Four columns in the media grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301) {
            if (resultCode == RESULT_OK && data != null) {
                // The preview returns a result only through its done button, which it shows only
                // for videos. So this path wraps that one video in a list and closes the picker
                // with it.
                QuestionHelpMedia media = (QuestionHelpMedia) data.getSerializableExtra("media");
                List<QuestionHelpMedia> mediaList = new ArrayList<>();
                mediaList.add(media);
                Intent intent = new Intent();
                intent.putExtra("mediaList", (Serializable) mediaList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_media_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            List<QuestionHelpMedia> mediaList = new ArrayList<>();
            // Collects the chosen items in grid order; when none are chosen, the tap does nothing
            // and the screen stays open.
            for (QuestionHelpMedia media : this.mediaList) {
                if (media.isChoosed()) {
                    mediaList.add(media);
                }
            }
            if (!ValidateUtils.isListEmpty(mediaList)) {
                Intent intent = new Intent();
                intent.putExtra("mediaList", (Serializable) mediaList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
