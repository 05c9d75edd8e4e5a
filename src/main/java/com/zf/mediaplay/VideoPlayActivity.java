/*
 * Plays the intent's "url" extra in a VideoView with a stock MediaController. onCreate binds views
 * and schedules playback 500 ms later, which shows the loading panel; the prepared listener hides
 * that panel once the video is ready.
 */
package com.zf.mediaplay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放视频Activity
 */
public class VideoPlayActivity extends Activity {

	private VideoView videoView;

	/** 加载时弹出的界面 */
	private LinearLayout loadingLayout;

	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}

	private void startPlaybackDelayed() {
		final String url = getIntent().getStringExtra("url");
		// The Handler is made on the main thread during onCreate, so the delayed runnable touches
		// views on that thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadingLayout.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoURI(Uri.parse(url));
				videoView.start();
			}
		}, 500);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_play);
		initViews();
		startPlaybackDelayed();

	}

}
