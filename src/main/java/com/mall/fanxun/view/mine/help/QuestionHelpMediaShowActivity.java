/*
 * Previews one media item passed in as the "media" extra and, for a video, lets the user open the
 * file in another app or confirm it back to the caller. initView binds the views and must run
 * before initParams, which reads the extra, picks the title and shows the two buttons only for
 * videos. Confirming returns the same item under "media" with RESULT_OK.
 */
package com.mall.fanxun.view.mine.help;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.image.ImageLoader;
import app.util.CallUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpMedia;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.File;

/**
 * 功能描述：问题解答媒体展示
 */
public class QuestionHelpMediaShowActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private QuestionHelpMedia media;

    private ImageView previewImage;
    private ImageView openFileButton;
    private TextView doneButton;

    @Override
    protected void initParams() {
        media = (QuestionHelpMedia) getIntent().getSerializableExtra("media");
        // Type 0 is an image, which can only be viewed: with both buttons hidden there is no way
        // to return it or open it.
        if (media.getType() == 0) {
            setTitleBar("图片", true);
            doneButton.setVisibility(View.GONE);
            openFileButton.setVisibility(View.GONE);
        } else {
            setTitleBar("视频", true);
            doneButton.setVisibility(View.VISIBLE);
            openFileButton.setVisibility(View.VISIBLE);
        }
        // Both kinds display the thumbnail path; for images that path is the file itself.
        ImageLoader.with(this).load(media.getThumbPath()).into(previewImage);
    }

    @Override
    protected void initListener() {
        openFileButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_000000), ContextCompat.getColor(this, R.color.color_ffffff), true);
        // This title is a placeholder; initParams replaces it with one matching the media type.
        setTitleBar("图片和视频", true);
        doneButton = this.findViewById(R.id.tv_right);
        doneButton.setText("完成");
        previewImage = this.findViewById(R.id.preview_image);
        // The layout's switch_sound_state view serves here as the open-file button.
        openFileButton = this.findViewById(R.id.switch_sound_state);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_preview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_sound_state:
                // Opens the original file at the media's path, not its thumbnail.
                CallUtils.openFile(this, new File(media.getPath()));
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("media", media);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
