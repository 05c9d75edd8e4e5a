// Stand-in for the looping variant of ViewPagerIndicator's LinePageIndicator
// (com.viewpagerindicator): for a pager that repeats its pages, it draws setPageCount lines and
// brightens the line of position % pageCount.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class LinePageIndicatorLoop extends LinePageIndicator {
    private int pageCount;

    public LinePageIndicatorLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    @Override
    int count() {
        return pageCount;
    }

    @Override
    int selected(int position) {
        return pageCount == 0 ? 0 : position % pageCount;
    }
}
