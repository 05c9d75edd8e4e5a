/*
 * Frame layout that caps its measured height at a limit fixed during construction: the smaller of
 * an XML maximum height and a fraction of the screen height, or just that fraction when no maximum
 * is given. parseAttributes reads the two attributes, applyMaxHeight combines them with the screen
 * height, and onMeasure clamps the height spec before the normal frame layout measurement.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mall.fanxun.R;

public class MaxHeightView extends FrameLayout {

    private float heightRatio = 0.6f; // 默认是屏幕高度的60%
    /**
     * Zero means no maximum was set; applyMaxHeight then replaces it with the screen-based limit.
     */
    private float maxHeight = 0; // 默认是屏幕高度的60%

    public MaxHeightView(Context context) {
        super(context);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        applyMaxHeight();
    }

    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void applyMaxHeight() {

        // With a 2000 px screen and ratio 0.6 the limit is 1200; an XML maximum of 800 stays 800,
        // while 1500 is lowered to 1200.
        if(maxHeight<=0){
            // 获取当前上下文的屏幕高度，并计算最大高度
            maxHeight = getScreenHeight(getContext()) * heightRatio;
        }else{
            // 获取当前上下文的屏幕高度，并计算最大高度
            maxHeight = Math.min( maxHeight, getScreenHeight(getContext()) * heightRatio);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // 解析 XML 中定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);

        // 获取属性值，根据具体情况进行处理
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            // Index 1 of the styleable array is read as the ratio and index 0 as the maximum
            // height in pixels.
            if (attr == 1) {
                heightRatio = typedArray.getFloat(attr, 0.6f);
            }else if (attr == 0) {
                maxHeight = typedArray.getDimension(attr, 0);

            }
        }

        // 释放资源
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            if (heightSize <= maxHeight) {
                // 高度在指定范围内，不需要调整
            } else {
                // 限制最大高度
                heightSize = (int) maxHeight;
            }
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            if (heightSize <= maxHeight) {
                // 高度在指定范围内，不需要调整
            } else {
                // 限制最大高度
                heightSize = (int) maxHeight;
            }
        }

        if (heightMode == MeasureSpec.AT_MOST) {  // wrap
            if (heightSize <= maxHeight) {
                // 高度在指定范围内，不需要调整
            } else {
                // 限制最大高度
                heightSize = (int) maxHeight;
            }
        }

        // In each of the three modes the mode is kept and only the size is clamped, so an EXACTLY
        // 1500 spec becomes EXACTLY 1200 under a 1200 limit; the cast truncates any fraction.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
