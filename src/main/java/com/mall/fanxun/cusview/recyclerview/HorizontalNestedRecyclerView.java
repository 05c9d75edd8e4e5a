/*
 * Lets a horizontal RecyclerView inside a scrolling parent claim a drag once it is clearly
 * sideways. It records the press point, and on each move compares the travel on both axes against
 * that point before deciding to intercept.
 */
package com.mall.fanxun.cusview.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌套使用的水平RecyclerView，水平滑动时拦截事件
 */
public class HorizontalNestedRecyclerView extends RecyclerView {

    /**
     * Press point, set on ACTION_DOWN and read on every later ACTION_MOVE of the same gesture.
     */
    private float downX, downY;

    public HorizontalNestedRecyclerView(Context context) {
        super(context);
    }

    public HorizontalNestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalNestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts from RecyclerView's own decision, so its normal scroll detection still applies
        // when the checks below do not override it.
        boolean intercept = super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            //第一次按下时，确定按下点的x，y坐标
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                //当手指移动时，确定移动的距离Math.abs(x)和Math.abs(y)
                float x = ev.getX();
                float y = ev.getY();
                float distanceX = Math.abs(x - downX);
                float distanceY = Math.abs(y - downY);
                //相对于第一次点击的移动距离超过了5像素，说明移动了；
                //且X轴滑动距离大于Y轴滑动距离时拦截事件
                if ((distanceX > 5 || distanceY > 5) && distanceX > distanceY) {
                    requestDisallowInterceptTouchEvent(true);
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
        }
        //返回值决定是否拦截当前事件的分发
        return intercept;
    }

}
