/*
 * ViewPager whose swipe paging is off until setCanSlide(true); while off it neither intercepts nor
 * consumes touches, so they go on to children or parents, and setCurrentItem still works.
 */
package com.mall.fanxun.cusview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSlideViewPager extends ViewPager {

    /**
     * 是否可以左右滑动
     */
    private boolean canSlide = false;

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            // Returning false declines the gesture, so the later events of it are not delivered
            // here.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否可以左右滑动
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

}
