/*
 * Keeps this relative layout square, with each side equal to the width its parent allows, and lays
 * out the children inside that square.
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        // Height is also read from the width spec. If that spec is unspecified, getDefaultSize
        // returns the 0 default and the square has zero size.
        int h = getDefaultSize(0, widthMeasureSpec);
        setMeasuredDimension(w, h);
        int newSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(newSpec, newSpec);
    }
}
