/*
 * Supplies a pager with one page per image URL string. Each page is inflated from the banner
 * layout, its image is loaded through ImageLoader, and the page is attached to the container. The
 * page view is kept as the page key until destroyItem removes it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.image.ImageLoader;
import com.mall.fanxun.R;

import java.util.List;

//Banner
public class BannerAdapter extends PagerAdapter {
    private List<String> images;
    private Context context;
    private LayoutInflater inflater;

    public BannerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.list_item_banner, container, false);
        ImageView banner = (ImageView)view.findViewById(R.id.banner);
        //加载图片
        ImageLoader.with(context)
                .load(images.get(position))
                .into(banner);
        // The page view itself is returned as the key, which is why isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
