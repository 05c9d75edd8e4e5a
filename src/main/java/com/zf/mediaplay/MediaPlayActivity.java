/*
 * Plays the video named by the intent's "url" extra full screen, through a MediaPlayer drawn on a
 * SurfaceView, with a control panel that a tap toggles and that hides itself after six seconds.
 * onCreate binds views and listeners and builds the player. onResume registers a surface callback
 * whose surfaceCreated resets the player and starts async preparation. onPrepared then sizes the
 * seek bar, seeks to any saved position and starts the progress thread. That thread and the UI
 * talk through the handler: message 0 carries a position to show, and message -1 hides the panel.
 */
package com.zf.mediaplay;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 播放视频Activity,全屏播放
 */
public class MediaPlayActivity extends Activity {

	/**
	 * Created in initMediaPlayer during onCreate and set to null in onDestroy after release; the
	 * null checks in onPause and onSaveInstanceState rely on that.
	 */
	private MediaPlayer mediaPlayer;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private TextView nowTimeText;

	private TextView totalTimeText;

	/** 控制面板 */
	private LinearLayout controlLayout;

	private SeekBar seekBar;

	private Button playButton;

	/** 加载时弹出的界面 */
	private LinearLayout loadingLayout;

	/** 视频文件宽度 */
	private int videoWidth;

	/** 视频文件高度 */
	private int videoHeight;

	/** 视频文件资源地址 */
	private String videoUrl;

	/** 视频文件总时长 */
	private int duration;

	private FrameLayout frameLayout;

	/** 暂停时的播放位置 */
	private int savedPosition;

	/** 是否已经加载好了 */
	private volatile boolean prepared = false;

	/** 是否安排了隐藏播放控件的工作 */
	private boolean hideScheduled = true;

	/**
	 * Created on the first showControls call and then reused, so removeCallbacks elsewhere cancels
	 * the one pending hide; it stays null until then, hence the null check in onResume.
	 */
	private HideControlsTask hideControlsTask;

	/**
	 * True while the control panel is shown; the frame click uses it to choose between hiding and
	 * showing.
	 */
	private boolean controlsVisible = false;

	/**
	 * Set when the surface callback is registered in onResume, not when the surface exists;
	 * surfaceDestroyed clears it so the next onResume registers a new callback and prepares again.
	 */
	private boolean surfaceReady = false;

	/** 界面是否在前台 */
	private boolean resumed = false;

	/**
	 * Built on the main thread, so messages from the progress thread and the hide task update
	 * views there. Message 0 carries the position in arg1 and its text in obj; -1 hides the panel
	 * and clears hideScheduled so showControls can schedule again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				// 设置为没有安排隐藏任务
				hideScheduled = false;
				controlLayout.setVisibility(View.GONE);
				controlsVisible = false;
				break;
			case 0:
				seekBar.setProgress(msg.arg1);
				nowTimeText.setText((String) msg.obj);
			default:
				break;
			}
		};
	};

	/**
	 * 根据时间毫秒数返回“时:分:秒”的格式视频时间
	 * 
	 * @param millSeconds
	 *            视频的时间毫秒数
	 * @return 返回如“00:12:30”的视频时间
	 */
	private String formatTime(int millSeconds) {
		int hours;
		int minutes;
		int seconds;
		// Example: 4530000 ms gives 1 hour, the 930000 ms left gives 15 minutes and the 30000 ms
		// left gives 30 seconds, so "01:15:30"; 100 hours or more keeps all its hour digits.
		hours = millSeconds / (1000 * 60 * 60);
		minutes = (millSeconds % (1000 * 60 * 60)) / (1000 * 60);
		seconds = (millSeconds % (1000 * 60)) / 1000;
		String strHours = "" + hours;
		String strMinutes = "" + minutes;
		String strSeconds = "" + seconds;
		strHours = hours < 10 ? "0" + strHours : strHours;
		strMinutes = minutes < 10 ? "0" + strMinutes : strMinutes;
		strSeconds = seconds < 10 ? "0" + strSeconds : strSeconds;
		return strHours + ":" + strMinutes + ":" + strSeconds;
	}

	private void readIntent() {
		videoUrl = getIntent().getStringExtra("url");

		WindowManager wm = (WindowManager) MediaPlayActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The player is built once here; surfaceCreated later resets and reuses it for each new
		// surface.
		initMediaPlayer();
	}

	private void setListeners() {

		frameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding by tap cancels the pending hide task and clears hideScheduled, so the
				// next showControls posts a fresh six-second timer.
				if (controlsVisible) {
					hideScheduled = false;
					handler.removeCallbacks(hideControlsTask);
					controlLayout.setVisibility(View.GONE);
					controlsVisible = false;
				} else {
					showControls();
				}
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Toggles on the player's own playing state rather than on a stored flag.
				if (mediaPlayer.isPlaying()) {
					pausePlayback();
				} else {
					startPlayback();
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek bar max is the duration set in onPrepared, so progress is a position in
				// milliseconds passed straight to seekTo. Releasing the thumb always resumes
				// playback and restarts the hide timer that onStartTrackingTouch cancelled.
				int progress = seekBar.getProgress();
				mediaPlayer.seekTo(progress);
				startPlayback();
				showControls();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cancels the hide timer so the panel stays up while the user drags.
				hideScheduled = false;
				handler.removeCallbacks(hideControlsTask);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs both for drags and for the progress thread's setProgress, keeping the time
				// label in step either way.
				nowTimeText.setText(formatTime(progress));
			}
		});

	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("COMMON_LOG-->", "mediaPlayer.onPrepared");
				videoWidth = mediaPlayer.getVideoWidth();
				videoHeight = mediaPlayer.getVideoHeight();
				Log.i("COMMON_LOG-->", "videoWidth:" + videoWidth);
				Log.i("COMMON_LOG-->", "videoHeight:" + videoHeight);
				duration = mediaPlayer.getDuration();
				seekBar.setMax(duration);
				totalTimeText.setText(formatTime(duration));
				// Restores a position kept by onPause or onRestoreInstanceState after the surface
				// was rebuilt.
				if (savedPosition > 0) {
					mediaPlayer.seekTo(savedPosition);
				}
				// A prepare that ends while the screen is paused leaves playback to onResume.
				if (resumed) {
					startPlayback();
				}

				// Clearing hideScheduled first lets showControls show the panel; until now it was
				// true, so taps before the prepare finished showed nothing.
				loadingLayout.setVisibility(View.GONE);
				hideScheduled = false;
				showControls();
				// Must be true before the updater thread starts, or its loop exits at once.
				// Only the first prepare starts the updater thread. It runs until onDestroy
				// clears prepared.
				if (!prepared) {
					prepared = true;
					new Thread(new ProgressUpdater()).start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("COMMON_LOG-->", "mediaPlayer.onCompletion");
				// 播放结束后把播放时间设成最大值
				nowTimeText.setText(formatTime(duration));
				// Here pausePlayback mainly swaps the button back to the play icon.
				pausePlayback();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("COMMON_LOG-->", "mediaPlayer.onError");
				// Returning false tells MediaPlayer the error was not handled, so it goes on to
				// call the completion listener.
				return false;
			}
		});
	}

	private void findViews() {
		nowTimeText = (TextView) findViewById(R.id.txt_now_time);
		totalTimeText = (TextView) findViewById(R.id.txt_total_time);
		controlLayout = (LinearLayout) findViewById(R.id.lLayout_play_control);
		// The panel starts hidden and first appears when onPrepared calls showControls.
		controlLayout.setVisibility(View.GONE);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		playButton = (Button) findViewById(R.id.btn_play);
		frameLayout = (FrameLayout) findViewById(R.id.fLayout);
		surfaceView = (SurfaceView) findViewById(R.id.surv);
		loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
	}

	private class ProgressUpdater implements Runnable {

		public void run() {
			// Polls once a second, with the sleep outside the lock. Inside the lock, prepared is
			// checked again because onDestroy may clear it and release the player between the loop
			// test and taking the lock.
			while (prepared) {
				synchronized (MediaPlayActivity.this) {
					if (prepared && mediaPlayer.isPlaying()) {
						int currentPosition = mediaPlayer.getCurrentPosition();
						Message msg = handler.obtainMessage(0);
						msg.obj = formatTime(currentPosition);
						msg.arg1 = currentPosition;
						handler.sendMessage(msg);
					}
				}
				// 线程沉睡1秒
				SystemClock.sleep(1000);
			}
		}

	}

	/**
	 * 暂停播放时界面的变化
	 */
	private void pausePlayback() {
		mediaPlayer.pause();
		playButton.setBackgroundResource(R.drawable.btn_video_play);
	}

	/**
	 * 开始播放时界面的变化
	 */
	private void startPlayback() {
		mediaPlayer.start();
		playButton.setBackgroundResource(R.drawable.btn_video_pause);
	}

	/**
	 * 显示播放控件
	 */
	private void showControls() {
		if (hideControlsTask == null) {
			hideControlsTask = new HideControlsTask();
		}

		// While a hide is already pending this call does nothing, so repeated calls neither stack
		// timers nor extend the six seconds.
		if (!hideScheduled) {
			hideScheduled = true;
			controlsVisible = true;
			controlLayout.setVisibility(View.VISIBLE);
			handler.postDelayed(hideControlsTask, 6000);
		}
	}

	/**
	 * Runs from handler.postDelayed and hands off to message -1, whose case does the hiding and
	 * the flag reset.
	 */
	private class HideControlsTask implements Runnable {

		public void run() {
			// 发送一个-1的消息
			handler.sendEmptyMessage(-1);
		}

	}

	private void stopPlayback() {
		// Called only from onDestroy, just before release.
		mediaPlayer.stop();
		playButton.setBackgroundResource(R.drawable.btn_video_play);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature and flags are set before setContentView, as requestWindowFeature
		// requires.
		setContentView(R.layout.activity_media_play);

		// Views must be bound before setListeners attaches to them; readIntent then sets videoUrl
		// and creates the player before onResume needs them.
		findViews();
		setListeners();
		readIntent();
	}

	@Override
	protected void onDestroy() {
		Log.i("COMMON_LOG-->", "PlayVideoActivity.onDestroy");
		// Takes the same lock as the progress thread so it is never mid-call when the player is
		// released; clearing prepared ends its loop.
		synchronized (this) {
			prepared = false;
			if (mediaPlayer != null) {
				stopPlayback();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		resumed = false;
		// Saves and pauses only once loading is done; while loading, savedPosition keeps any
		// restored value for onPrepared.
		if (mediaPlayer != null && loadingLayout.getVisibility() != View.VISIBLE) {
			// 暂停播放时将当前播放位置保留在savedPosition中，以便下次恢复播放
			savedPosition = mediaPlayer.getCurrentPosition();
			pausePlayback();
		}

		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("COMMON_LOG-->", "PlayVideoActivity.onRestoreInstanceState");
		// The key matches onSaveInstanceState; a missing key reads as 0, which onPrepared treats
		// as no seek.
		savedPosition = savedInstanceState.getInt("position");
	}

	@Override
	protected void onResume() {

		super.onResume();
		resumed = true;
		Log.i("COMMON_LOG-->", "PlayVideoActivity.onResume");
		// The surface survived the pause, so playback resumes without preparing again.
		if (surfaceReady) {
			Log.i("COMMON_LOG-->", "surfaceHolder已存在");
			// Still loading: onPrepared starts playback.
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				startPlayback();
			}
		} else {
			Log.i("COMMON_LOG-->", "surfaceHolder不存在");
			// Resets control state and sets hideScheduled so taps cannot show the panel until
			// onPrepared clears it.
			hideScheduled = true;
			controlsVisible = false;
			if (hideControlsTask != null) {
				handler.removeCallbacks(hideControlsTask);
			}
			controlLayout.setVisibility(View.GONE);

			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setKeepScreenOn(true);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					Log.i("COMMON_LOG-->", "surfaceHolder.surfaceDestroyed");
					surfaceReady = false;
					// Unregisters itself so the callback added by the next onResume is the only
					// one.
					holder.removeCallback(this);
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					Log.i("COMMON_LOG-->", "surfaceHolder.surfaceCreated");
					loadingLayout.setVisibility(View.VISIBLE);
					// reset returns the player to idle so setDataSource is allowed again on each
					// new surface; on a bad source the loading panel stays up and nothing plays.
					mediaPlayer.reset();
					try {
						mediaPlayer.setDataSource(videoUrl);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					mediaPlayer.setDisplay(surfaceHolder);
					mediaPlayer.prepareAsync();
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					Log.i("COMMON_LOG-->", "surfaceHolder.surfaceChanged");
				}
			});
			// Set now, before surfaceCreated runs, so a second onResume in the meantime does not
			// register another callback.
			surfaceReady = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("COMMON_LOG-->", "PlayVideoActivity.onSaveInstanceState");
		if (mediaPlayer != null) {
			// Saved under "position" for onRestoreInstanceState to read back.
			outState.putInt("position", mediaPlayer.getCurrentPosition());
		}
	}

}
