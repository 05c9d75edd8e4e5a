// Stand-in for ViewPagerIndicator (com.viewpagerindicator): a row of short lines, one per page of
// a ViewPager, the line of the shown page drawn bright.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one short line per adapter page, centred inside the padding, with the current item's line
 * bright, and redraws on each page selection. Widths and colours are fixed here and the attrs are
 * never read, while the library takes them from styled attributes.
 */
public class LinePageIndicator extends View {
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;
    private ViewPager viewPager;
    private int current;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        strokeWidth = 2 * density;
        selectedPaint.setColor(0xFFFFFFFF);
        selectedPaint.setStrokeWidth(strokeWidth);
        unselectedPaint.setColor(0x88FFFFFF);
        unselectedPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * A pager with no adapter gives no lines here, whereas the library throws
     * IllegalStateException.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = view;
        view.addOnPageChangeListener(pageListener);
        current = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /** How many lines are drawn. */
    int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** Which line is drawn bright for the pager's position. */
    int selected(int position) {
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        float width = count * lineWidth + Math.max(0, count - 1) * gapWidth + getPaddingLeft() + getPaddingRight();
        float height = strokeWidth + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int selected = selected(current);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(x, y, x + lineWidth, y, i == selected ? selectedPaint : unselectedPaint);
            x += lineWidth + gapWidth;
        }
    }
}
