/*
 * Binds MallGoods into rows of the listitem_goods_spanned layout, showing name, description, the
 * picture from getPic() and the original price. The price goes through formatPrice, which builds a
 * SpannableString. That lets the currency sign, the whole part and the decimal part be drawn at
 * different sizes inside one TextView. Row taps reach the OnItemClickListener with the adapter
 * position.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import app.image.ImageLoader;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import listener.OnItemClickListener;

import java.util.List;

public class SpannedGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MallGoods> goods;

    public SpannedGoodsAdapter(Context context, List<MallGoods> goods){
        this.context=context;
        this.goods=goods;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_goods_spanned,parent,false);
        return new SpannedGoodsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return goods ==null?0: goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpannedGoodsViewHolder goodsViewHolder = (SpannedGoodsViewHolder) holder;
        final MallGoods goodsTemp = this.goods.get(position);
        goodsViewHolder.nameView.setText(goodsTemp.getGoodsName());
        goodsViewHolder.descView.setText(goodsTemp.getGoodsDesc());
        goodsViewHolder.priceView.setText(formatPrice(goodsTemp.getOriginalPrice()));
        ImageLoader.with(context)
                .load(goodsTemp.getPic())
                .into(goodsViewHolder.imageView);
    }

    /**
     * The formatted number must contain a '.', because indexOf returns -1 otherwise and setSpan
     * then throws. For example, if formatDecimal gives 12.50, the text is ¥12.50 with '.' at index
     * 3. The ¥ (0 to 1) and .50 (3 to 6) are drawn at 12sp, and 12 (1 to 3) at 18sp.
     */
    private SpannableString formatPrice(double price) {
        String originPrice = "¥" + NumberFormatter.formatDecimal(price, 2);
        SpannableString priceStr = new SpannableString(originPrice);
        //设置原始价格的样式
        priceStr.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context, 12)),
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan's int constructor takes pixels, so each size is passed through
        // NetworkUtils.spToPx first.
        priceStr.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context, 18)),
                1, originPrice.indexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        priceStr.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context, 12)),
                originPrice.indexOf("."), originPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceStr;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private OnItemClickListener itemClickListener;

    private class SpannedGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView descView;
        private TextView priceView;

        SpannedGoodsViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            descView = (TextView) view.findViewById(R.id.tv_goods_desc);
            priceView = (TextView) view.findViewById(R.id.tv_price_original);
            imageView = (ImageView) view.findViewById(R.id.iv_goods);

            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
