/*
 * ViewPager that loops endlessly over a wrapped adapter while callers see real positions.
 * setAdapter wraps the adapter in LoopPagerAdapterWrapper and selects real page 0; setCurrentItem,
 * getCurrentItem and getAdapter translate between real and virtual positions. An internal
 * page-change listener, registered through the superclass, jumps without animation from an extra
 * end page to its real twin once scrolling settles, and forwards events in real positions to the
 * single external listener.
 */
package com.mall.fanxun.cusview.viewpager.loop;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopViewPager extends ViewPager {

    ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean boundaryCaching = false;
    private LoopPagerAdapterWrapper loopAdapter;

    /**
     * Created by a field initializer, which runs before the constructor bodies call
     * attachInternalListener, so it is already set then.
     */
    private ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        private float lastOffset         = -1;
        private float lastSelectedPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                int realPosition = loopAdapter.toRealPosition(position);
                //决定是否重置居中位置
                if (positionOffset == 0 &&
                        lastOffset == 0 &&
                        (position == 0 || position == loopAdapter.getCount() - 1)
                        ) {
                    // Two zero offsets in a row mean the pager rests on an extra page; with 4 real
                    // pages, resting on virtual 5 maps to real 0, and setCurrentItem(0, false)
                    // moves to virtual 1.
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }
            lastOffset = positionOffset;
            if (onPageChangeListener != null) {
                // On the last real page the offset toward the extra page is not forwarded: past
                // half it reports page 0, otherwise the last page, both with zero offset.
                if (position != loopAdapter.getRealCount() - 1) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        onPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        onPageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(position);
                // Same snap as in onPageScrolled, done when scrolling goes idle on virtual 0 or
                // the last virtual page.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);//决定是否重置居中位置
                }
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            position = loopAdapter.toRealPosition(position);
            // An extra page and its twin share one real position, so the snap back does not fire a
            // second selection.
            if (lastSelectedPage != position) {
                lastSelectedPage = position;//过滤重复的选中回调
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

        }
    };

    public LoopViewPager(Context context) {
        super(context);
        attachInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachInternalListener();
    }

    /**
     * 通过父类方法注册内部监听，外部监听由setOnPageChangeListener保存
     */
    private void attachInternalListener() {
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Takes a real position; virtual is real + 1.
        super.setCurrentItem(loopAdapter.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopPagerAdapterWrapper(adapter);
        loopAdapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(loopAdapter);
        // Real page 0, which is virtual 1, so the pager opens past the leading extra page.
        setCurrentItem(0, false);
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if (loopAdapter != null) {
            loopAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions and scrolls smoothly only if they differ.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Only stores the listener; the internal one stays registered with the superclass and
        // calls it.
        this.onPageChangeListener = onPageChangeListener;
    }
}
