/*
 * Fills one row per allowance goods item and reads the list again on every bind. The showDetail
 * flag is fixed at construction and decides, in each bind, whether the attribute and price views
 * are shown. Both branches set visibility because a recycled row may carry either state. The
 * picture is loaded through the app's ImageLoader with the stored context, so the load follows
 * that context's lifecycle.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallAllowanceGoods;

import java.util.List;

import app.util.NumberFormatter;

/**
 * Read-only rows for the goods of a mall allowance: picture, name and quantity. With showDetail
 * (the detail screen) each row also shows the attributes and unit price; the allowance list
 * leaves them out.
 */
public class AllowanceGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only for ImageLoader.with, which keys its request manager on this context.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder never reads it.
     */
    private List<MallAllowanceGoods> goodsList;
    private boolean showDetail;

    public AllowanceGoodsAdapter(Context context, List<MallAllowanceGoods> goodsList, boolean showDetail) {
        this.context = context;
        this.goodsList = goodsList;
        this.showDetail = showDetail;
    }

    @Override
    public int getItemCount() {
        // An allowance without goods has a null list and shows no rows.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        MallAllowanceGoods item = goodsList.get(position);

        viewHolder.goodsName.setText(item.getGoodsName());
        // Quantity is shown after "x ", so a quantity of 3 reads "x 3".
        viewHolder.quantityText.setText("x " + item.getGoodsNum());
        if (showDetail) {
            viewHolder.attrs.setVisibility(View.VISIBLE);
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.attrs.setText(item.getAttrs());
            // The price is formatted by NumberFormatter with 2 decimal places and prefixed with
            // the yuan sign.
            viewHolder.priceText.setText("¥" + NumberFormatter.formatDecimal(item.getGoodsPrice(), 2));
        } else {
            viewHolder.attrs.setVisibility(View.GONE);
            viewHolder.priceText.setVisibility(View.GONE);
        }
        // The load runs on every bind and targets the recycled ImageView, which replaces that
        // view's earlier request.
        app.image.ImageLoader.with(context).load(item.getGoodsPic()).into(viewHolder.cover);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_allowance_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView goodsName;
        private TextView attrs;
        private TextView priceText;
        private TextView quantityText;

        GoodsViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.goods_pic);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            attrs = (TextView) itemView.findViewById(R.id.goods_attrs);
            priceText = (TextView) itemView.findViewById(R.id.goods_price);
            quantityText = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
