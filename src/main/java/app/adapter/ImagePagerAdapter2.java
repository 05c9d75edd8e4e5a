/*
 * Backs a ViewPager with one zoomable PhotoView page per image URL. instantiateItem inflates
 * item_pageimage2, hands the URL at that position to ImageLoader and adds the page to the
 * container. The page view itself is returned as the key object, which is why isViewFromObject
 * compares by identity and destroyItem can cast the key back to a View to remove it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.image.ImageLoader;

import com.github.chrisbanes.photoview.PhotoView;
import com.mall.fanxun.R;

import java.util.List;

public class ImagePagerAdapter2 extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;
    private LayoutInflater inflater;

    public ImagePagerAdapter2(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null URL list is shown as zero pages rather than failing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_pageimage2, null);
        PhotoView imageView = imageLayout.findViewById(R.id.item_image_picture);
        ImageLoader.with(context).load(imageUrls.get(position)).into(imageView);
        container.addView(imageLayout);
        return imageLayout;
    }
}
