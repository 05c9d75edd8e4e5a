/*
 * Supplies banner pages to a ViewPager: each position inflates an image page and loads that
 * banner's picture into it. With loop on, the pager reports a fixed 1000 pages and positions wrap
 * onto the banner list by remainder, so swiping continues past the last banner. Pages are added to
 * the container in instantiateItem and removed in destroyItem, and the page view itself serves as
 * the key object.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.HomeBanner;

import java.util.List;

import app.image.ImageLoader;

public class HomeBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<HomeBanner> banners;
    private boolean loop;
    private LayoutInflater inflater;

    public HomeBannerPagerAdapter(Context context, List<HomeBanner> banners, boolean loop) {
        this.context = context;
        this.banners = banners;
        this.loop = loop;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (loop) {
            // An empty or null list gives a count of 0, so instantiateItem, which divides by the
            // list size, is never asked for a page.
            return (banners == null || banners.size() == 0) ? 0 : 1000;
        } else {
            return (banners == null) ? 0 : banners.size();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int index;
        HomeBanner banner;
        View itemView;
        ImageView bannerImage;

        // Wraps the pager position onto the list. With 3 banners, position 7 gives index 1.
        // Without looping, positions stay below the size and map to themselves.
        index = position % banners.size();
        banner = banners.get(index);
        itemView = inflater.inflate(R.layout.item_home_banner, container, false);
        bannerImage = itemView.findViewById(R.id.bannerImage);
        ImageLoader.with(context).load(banner.getPicUrl()).into(bannerImage);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison matches each
        // view to its key.
        return view == object;
    }
}
