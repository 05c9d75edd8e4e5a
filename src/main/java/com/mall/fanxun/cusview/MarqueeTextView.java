/*
 * Keeps a text view's marquee scrolling by reporting itself as always focused and by ignoring any
 * loss of view or window focus.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯效果TextView
 */

public class MarqueeTextView extends AppCompatTextView {

    /**
     * Always true, so the text view treats itself as focused and keeps the marquee running even
     * while another view holds the real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * 只在获得焦点时交给父类处理，防止失去焦点时跑马灯停止
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // A loss of window focus is not passed on, so the marquee keeps running.
        if(hasWindowFocus){
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }
}
