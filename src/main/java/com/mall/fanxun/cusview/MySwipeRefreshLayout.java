/*
 * Swipe-to-refresh layout that stops intercepting a touch gesture once it turns mainly horizontal,
 * leaving such drags to its children, while vertical drags keep the normal pull-to-refresh
 * handling.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private  int touchSlop ;//判断滑动的阈值
    private  Float startX ;
    private  Float startY ;
    private boolean intercepted;//该事件有没被拦截过

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (MotionEventCompat.getActionMasked(ev)){
            case MotionEvent.ACTION_DOWN:
                startX = (ev.getX());
                startY = (ev.getY());
                // A new gesture starts here, so the flag from the previous gesture is cleared.
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once flagged, every later move of the gesture returns false without reaching
                // SwipeRefreshLayout, so it never starts a refresh drag mid-swipe.
                if(intercepted)
                    return false;
                float y = ev.getY();
                float  dx = Math.abs(ev.getX() - startX);
                float  dy = Math.abs(y - startY);
                // Horizontal wins when the sideways distance exceeds both the touch slop and the
                // vertical distance; with a slop of 16, dx 20 and dy 5 qualify.
                if(dx > touchSlop && dx > dy) {
                    intercepted = true;
                    return false;
                }else {
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                intercepted = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
