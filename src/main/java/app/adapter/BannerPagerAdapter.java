/*
 * Supplies banner pages to a ViewPager, each an inflated image loaded through ImageLoader with a
 * corner transform. In loop mode the count is a fixed 1000 and instantiateItem wraps the page
 * index onto the list with modulo, so banners repeat; otherwise the count is the list size.
 * instantiateItem returns the page view itself as the key, which isViewFromObject and destroyItem
 * rely on.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.image.ImageLoader;
import transform.CornerTransform;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallHomeBanner;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MallHomeBanner> banners;
    private boolean loop;

    public BannerPagerAdapter(Context context, List<MallHomeBanner> banners, boolean loop) {
        this.context = context;
        this.banners = banners;
        this.loop = loop;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (loop) {
            // A large page count lets the banner keep scrolling in one direction
            if (banners == null || banners.size() == 0) {
                return 0;
            } else {
                return 1000;
            }
        } else {
            return banners == null ? 0 : banners.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page index onto the list. With 3 banners, page 7 gives 7 % 3 = 1, which is the
        // second banner.
        int pos = position % banners.size();
        MallHomeBanner banner = banners.get(pos);
        View itemView = inflater.inflate(R.layout.item_banner, container, false);
        ImageView lover = itemView.findViewById(R.id.banner_image);
        ImageLoader.with(context).load(banner.getPicUrl()).transform(new CornerTransform(context, 3)).into(lover);
        // The page must be added to the container here; destroyItem removes the same view object
        // that is returned.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
