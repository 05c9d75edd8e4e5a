/*
 * ViewPager that advances one page every 3400 ms in a loop and reports taps. startAutoScroll posts
 * a repeating task on a Handler that moves to the next page modulo the item count. Any touch down
 * or move cancels the task, and lifting the finger restarts it with the last stored count. A press
 * and release less than 5 px apart is reported to the listener as a tap on the current page.
 */
package com.mall.fanxun.cusview.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可自动滑动播放的ViewPager
 */
public class ShufflingViewPager extends ViewPager {
    /**
     * 单击监听
     */
    private OnSingleTouchListener onSingleTouchListener;
    /**
     * 图片滚动间隔（毫秒）
     */
    private static final int VPAGER_SCROLL_SPAC = 3400;
    /**
     * 定时自动滚动
     */
    private Handler      autoScrollHandler;
    /**
     * Created lazily on the first start and reused, so removeCallbacks in stopAutoScroll removes
     * the same instance that was posted.
     */
    private AutoScrollTask autoScrollTask;
    private PointF lastTouchPoint = new PointF();//按下时的坐标
    /**
     * 切换的数量
     */
    private int     itemCount      = 0;
    /**
     * Stops the task from being posted twice; only stopAutoScroll clears it.
     */
    private boolean isAutoScrolling = false;

    public ShufflingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll(int _itemCount) {
        if (isAutoScrolling) {//正在自动滚动
            return;
        }
        // The flag is set before the count check, so with one item or none no task is posted, yet
        // later start calls still return early until stopAutoScroll runs.
        isAutoScrolling = true;
        if (_itemCount <= 1) {//只有一张图
            return;
        }
        itemCount = _itemCount;
        //延时任务
        if (autoScrollHandler == null) {
            // Binds to the Looper of the calling thread, so the task runs on the thread that first
            // started scrolling.
            autoScrollHandler = new Handler();
        }
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        }
        autoScrollHandler.postDelayed(autoScrollTask, VPAGER_SCROLL_SPAC);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        isAutoScrolling = false;
        if (autoScrollHandler != null && autoScrollTask != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                lastTouchPoint.x = ev.getX();
                lastTouchPoint.y = ev.getY();
                //请求父布局不要拦截触摸事件，解决ViewPager嵌套时的滑动冲突
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Restarts with the stored itemCount; DOWN already stopped scrolling, so the flag
                // is clear and a new task is posted.
                startAutoScroll(itemCount);
                PointF endTouchPoint = new PointF(ev.getX(), ev.getY());
                float zjl = PointF.length(endTouchPoint.x - lastTouchPoint.x, endTouchPoint.y - lastTouchPoint.y);
                if (zjl < 5) {//算press 按下抬起
                    if (onSingleTouchListener != null)
                        onSingleTouchListener.onSingleTouch(getCurrentItem());
                    // Returning here keeps this up event from ViewPager's own handling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoScroll();
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

        }
        return super.onTouchEvent(ev);
    }


    /**
     * 定时自动切换
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // Example: with 4 items on page 3 the next page is (3+1)%4 = 0, wrapping back to the
            // first.
            setCurrentItem((getCurrentItem() + 1) % itemCount);
            // Reposts itself, so it repeats until stopAutoScroll removes it.
            autoScrollHandler.postDelayed(autoScrollTask, VPAGER_SCROLL_SPAC);
        }

    }

    /**
     * 图片的点击事件
     */
    public interface OnSingleTouchListener {
        void onSingleTouch(int selectPosition);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }


    public ShufflingViewPager(Context context) {
        super(context);
    }

}
