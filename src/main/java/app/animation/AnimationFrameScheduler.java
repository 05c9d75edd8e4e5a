/*
 * Keeps one frame loop per thread that calls registered callbacks once per frame until none
 * remain. postCallback adds a callback, optionally with a deadline stored as an absolute uptime,
 * and starts a dispatcher when the list was empty. Each frame, FrameRunner stamps lastFrameTime,
 * doFrame calls every non-null callback that is due, and the dispatcher is re-armed while any
 * callback slots remain. Removal nulls a slot instead of shrinking the list, and the nulls are
 * swept at the end of the frame. Frames come from Choreographer on API 16 and above, otherwise
 * from a Handler on the creating thread's looper.
 */
package app.animation;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

/**
 * AnimationFrameScheduler<动画帧调度>
 */
class AnimationFrameScheduler {
  /**
   * FrameCallback<帧回调>
   */
  interface FrameCallback {
    /**
     * <回调一次，可进行一次动画帧更新>
     */
    public boolean onFrame(long syncTime);
  }

  /**
   * getInstance creates the scheduler lazily, so all callers on one thread share its callback list
   * and dispatcher.
   */
  public static final ThreadLocal<AnimationFrameScheduler> threadInstance = new ThreadLocal<AnimationFrameScheduler>();
  /**
   * Maps a callback to the uptime in ms after which it may run; a callback with no entry is due on
   * every frame.
   */
  private final SimpleArrayMap<FrameCallback, Long> callbackDelays = new SimpleArrayMap<FrameCallback, Long>();
  /**
   * May hold null slots left by removeCallback until removeNullCallbacks runs, and size() counts
   * those slots too.
   */
  final ArrayList<FrameCallback> callbacks = new ArrayList<FrameCallback>();
  private FrameDispatcher dispatcher;
  private final FrameRunner frameCallback = new FrameRunner();
  long lastFrameTime = 0;
  /**
   * Set when a slot is nulled, so the sweep after a frame only walks the list when something was
   * removed.
   */
  private boolean needsCleanup = false;
  /**
   * FrameDispatcher<帧分发>
   */
  abstract static class FrameDispatcher {
    final FrameRunner runner;

    /**
     * <初始化FrameDispatcher>
     */
    FrameDispatcher(FrameRunner runner) {
      this.runner = runner;
    }

    /**
     * <调度下一帧>
     */
    abstract void dispatch();
  }

  /**
   * HandlerDispatcher<通过Handler定时分发>
   */
  private static class HandlerDispatcher extends FrameDispatcher {
    long lastRunTime = -1;
    // Choreographer requires API 16
    private final Runnable frameRunnable = new Runnable() {
      @Override
      public void run() {
        lastRunTime = SystemClock.uptimeMillis();
        runner.runFrame();
      }
    };
    private final Handler handler;

    HandlerDispatcher(FrameRunner runner) {
      super(runner);
      this.handler = new Handler(Looper.myLooper());
    }

    @Override
    void dispatch() {
      final long frameIntervalMs = 10;
      // Run on a 10ms cycle (roughly).
      long timeSinceLastRun = SystemClock.uptimeMillis() - lastRunTime;
      // Example: if the last run was 4 ms ago, the delay is 10 - 4 = 6 ms. On the first dispatch
      // lastRunTime is -1, so the elapsed time is larger than 10 and the delay clamps to 0.
      long delay = Math.max(frameIntervalMs - timeSinceLastRun, 0);
      handler.postDelayed(frameRunnable, delay);
    }
  }

  ;

  /**
   * ChoreographerDispatcher<通过Choreographer分发>
   */
  private static class ChoreographerDispatcher extends FrameDispatcher {
    private final Choreographer.FrameCallback frameCallback;
    private final Choreographer choreographer;

    ChoreographerDispatcher(FrameRunner runner) {
      super(runner);
      this.choreographer = Choreographer.getInstance();

      frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
          runner.runFrame();
        }
      };
    }

    @Override
    void dispatch() {
      // A posted Choreographer callback fires once, so runFrame posts it again after each frame
      // while callbacks remain.
      choreographer.postFrameCallback(frameCallback);
    }
  }

  ;

  /**
   * FrameRunner<帧执行>
   */
  class FrameRunner {
    /**
     * <初始化FrameRunner>
     */
    FrameRunner() {

    }

    /**
     * <执行一帧，仍有回调时调度下一帧>
     */
    void runFrame() {
      lastFrameTime = SystemClock.uptimeMillis();
      doFrame(lastFrameTime);
      // The check comes after doFrame has swept the nulls, so the loop stops once the last
      // callback is removed.
      if (callbacks.size() > 0) {
        getDispatcher().dispatch();
      }
    }
  }

  ;

  /**
   * <初始化AnimationFrameScheduler>
   */
  AnimationFrameScheduler() {

  }

  /**
   * <去除空的回调>
   */
  private void removeNullCallbacks() {
    if (!needsCleanup) {
      return;
    }
    int size = callbacks.size();
    // The walk goes backwards so that remove(i) never shifts an index that has not been visited
    // yet.
    for (int i = size - 1; i >= 0; --i) {
      if (callbacks.get(i) == null) {
        callbacks.remove(i);
      }
    }
    needsCleanup = false;
  }

  /**
   * <获取当前线程的调度实例>
   *
   * @return 当前线程的调度实例
   */
  public static AnimationFrameScheduler getInstance() {
    if (threadInstance.get() == null) {
      threadInstance.set(new AnimationFrameScheduler());
    }
    return threadInstance.get();
  }

  /**
   * <判断回调的延时是否已到>
   */
  private boolean isCallbackDue(FrameCallback callback, long frameTime) {
    Long delay = callbackDelays.get(callback);
    if (delay == null) {
      return true;
    }
    // The comparison is strict. With a deadline of 1000, the callback is skipped at 1000 and runs
    // at 1001 or later. Once it is due, its entry is dropped, so later frames call it without
    // checking.
    if (delay < frameTime) {
      callbackDelays.remove(callback);
      return true;
    } else {
      return false;
    }
  }

  /**
   * <发布回调到AnimationFrameScheduler>
   */
  public void postCallback(FrameCallback callback, long delay) {
    // A non-empty list means a frame is already pending, because runFrame keeps dispatching while
    // slots remain.
    if (callbacks.size() == 0) {
      getDispatcher().dispatch();
    }
    // Duplicates are not added again, but posting an existing callback can still set a new
    // deadline.
    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }

    // A delay of zero or less leaves any earlier deadline in place.
    if (delay > 0) {
      callbackDelays.put(callback, SystemClock.uptimeMillis() + delay);
    }
  }

  /**
   * <执行一次调度，通知到期的回调>
   */
  void doFrame(long frameTime) {
    // The due check uses a fresh uptime, while each callback receives the frameTime passed in by
    // runFrame.
    final long currentTime = SystemClock.uptimeMillis();
    // size() is read again on each pass, so a callback added by onFrame during the loop runs in
    // the same frame.
    for (int i = 0; i < callbacks.size(); i++) {
      final FrameCallback callback = callbacks.get(i);
      if (callback != null && isCallbackDue(callback, currentTime)) {
        callback.onFrame(frameTime);
      }
    }
    removeNullCallbacks();
  }

  FrameDispatcher getDispatcher() {
    // The dispatcher is created on first use and reused after that.
    if (dispatcher == null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        dispatcher = new ChoreographerDispatcher(frameCallback);
      } else {
        dispatcher = new HandlerDispatcher(frameCallback);
      }
    }
    return dispatcher;
  }

  /**
   * <删除回调>
   */
  public void removeCallback(FrameCallback callback) {
    callbackDelays.remove(callback);
    int id = callbacks.indexOf(callback);
    if (id >= 0) {
      // Nulling the slot instead of removing it keeps the indices steady for a doFrame loop that
      // may be iterating at the time.
      callbacks.set(id, null);
      needsCleanup = true;
    }
  }
}
