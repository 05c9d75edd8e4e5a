/*
 * Wraps a PagerAdapter so a ViewPager sees two extra pages, one before the first and one after the
 * last, each showing the opposite end of the real data. Positions from the pager are mapped to
 * real ones before reaching the wrapped adapter, except for fragment adapters, which get the
 * virtual index. With boundary caching on, items destroyed at the first or last real slot are kept
 * and handed back on the next instantiate instead of being rebuilt.
 */
package com.mall.fanxun.cusview.viewpager.loop;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapterWrapper extends PagerAdapter {
    /**
     * Keyed by virtual position; holds items whose destroy was deferred while caching is on.
     */
    private SparseArray<ItemInfo> boundaryCache = new SparseArray<ItemInfo>();
    private PagerAdapter    realAdapter;
    private boolean boundaryCaching;

    /**
     * 首尾各多出一页实现无限循环滑动，例如真实数量为4时：
     * 虚拟位置  0  1  2  3  4  5
     * 真实位置  3  0  1  2  3  0
     */

    LoopPagerAdapterWrapper(PagerAdapter _realAdapter) {
        this.realAdapter = _realAdapter;
    }

    private int getFirstPosition() {
        return 1;
    }

    private int getLastPosition() {
        return getFirstPosition() + getRealCount() - 1;
    }

    /**
     * 虚拟位置转换为真实位置
     */
    int toRealPosition(int virtualPosition) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // Example with 4 real pages: virtual 0 gives -1%4 = -1, corrected to 3; virtual 5 gives
        // 4%4 = 0. The zero check above avoids a modulo by zero on an empty adapter.
        int realPosition = (virtualPosition - 1) % realCount;
        if (realPosition < 0)
            realPosition += realCount;
        return realPosition;
    }

    /**
     * 真实位置转换为虚拟位置
     */
    public int toVirtualPosition(int realPosition) {
        // No wrap is applied, so real 0 to n-1 map to virtual 1 to n, the pages that are not
        // extra.
        int virtualPosition = realPosition + 1;
        return virtualPosition;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int virtualPosition = position;
        position = toRealPosition(position);


        int firstPosition = getFirstPosition();
        int lastPosition = getLastPosition();

        // For FragmentPagerAdapter and FragmentStatePagerAdapter the virtual index is passed on unchanged.
        if (realAdapter instanceof FragmentPagerAdapter || realAdapter instanceof FragmentStatePagerAdapter) {
            position = virtualPosition;
        }

        // Items at virtual 1 and virtual n, where n is the real count, are stored instead of
        // destroyed; the matching instantiateItem returns them.
        if (boundaryCaching && (virtualPosition == firstPosition || virtualPosition == lastPosition)) {
            boundaryCache.put(virtualPosition, new ItemInfo(container, position, object));
        } else {
            realAdapter.destroyItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        realAdapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // Two more than the real count, one extra page at each end; an empty real adapter still
        // yields 2.
        return realAdapter.getCount() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int virtualPosition = position;
        position = toRealPosition(position);

        if (realAdapter instanceof FragmentPagerAdapter || realAdapter instanceof FragmentStatePagerAdapter) {
            position = virtualPosition;
        }

        if (boundaryCaching) {
            ItemInfo info = boundaryCache.get(virtualPosition);
            if (info != null) {
                // Removed on reuse, so each cached object is handed back at most once.
                boundaryCache.remove(virtualPosition);
                return info.object;
            }
        }

        return realAdapter.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return realAdapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        realAdapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return realAdapter.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The virtual position is passed through without mapping.
        realAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        realAdapter.startUpdate(container);
    }


    public PagerAdapter getRealAdapter() {
        return realAdapter;
    }

    public int getRealCount() {
        return realAdapter.getCount();
    }

    void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    static class ItemInfo {
        Object object;

        public ItemInfo(ViewGroup container, int position, Object object) {
            // Only the object is kept; container and position are accepted but not stored.
            this.object = object;
        }

    }
}
