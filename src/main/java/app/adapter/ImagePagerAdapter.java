/*
 * Pages through image URLs, loading each into its own page view. Tapping an image opens
 * PicPageActivity with the tapped index and the whole URL list. The view pager creates pages in
 * instantiateItem and removes them in destroyItem, and the inflated row view itself serves as the
 * page key.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mall.fanxun.R;
import com.mall.fanxun.view.PicPageActivity;

import app.image.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * A null list yields zero pages.
     */
    private List<String> imageUrls;
    private Context context;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, List<String> imageUrlList) {
        this.context = context;
        this.imageUrls = imageUrlList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // For example, a null list gives 0 and a list of 3 URLs gives 3.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // This is only called for positions below getCount, so the list is non-null here.
        String url = imageUrls.get(position);
        View rowView = inflater.inflate(R.layout.item_image_layout, container, false);
        ImageView imageView = rowView.findViewById(R.id.image_view);
        // The listener captures the final position, so each page sends its own index.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicPageActivity.class);
                intent.putExtra("index", position);
                // The cast needs the runtime list to be Serializable; a list that is not throws
                // ClassCastException on tap.
                intent.putExtra("picList", (Serializable) imageUrls);
                context.startActivity(intent);
            }
        });
        ImageLoader.with(context)
                   .load(url)
                   .into(imageView);
        // The page must be added to the container before it is returned, or the pager has nothing
        // to show.
        container.addView(rowView);
        return rowView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity because instantiateItem returns the row view as the key.
        return view == object;
    }

}
