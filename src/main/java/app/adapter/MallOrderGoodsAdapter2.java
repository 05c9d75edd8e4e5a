/*
 * Shows the goods of a mall order as RecyclerView rows. Each row is inflated once and its views
 * are cached in GoodsHolder. onBindViewHolder then writes the name, attributes, price, quantity
 * and picture from the item at that position. The list is held by reference, so changes made by
 * the caller need an adapter notification. Rows have no click handling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.NumberFormatter;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderGoods;

import java.util.List;

/**
 * 商城订单商品详情
 */

public class MallOrderGoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallOrderGoods> goodsList;

    public MallOrderGoodsAdapter2(Context context, List<MallOrderGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type: every item uses the same goods row layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHolder goodsHolder = (GoodsHolder)holder;
        MallOrderGoods goods = goodsList.get(position);
        goodsHolder.goodsName.setText(goods.getGoodsName());
        goodsHolder.attrs.setText(goods.getAttrs());
        // The price gets a yen prefix and two-decimal formatting. The count is shown as "x "
        // followed by the number, for example "x 3" for three items.
        goodsHolder.goodsPrice.setText("¥"+NumberFormatter.formatDecimal(goods.getGoodsPrice(), 2));
        goodsHolder.goodsCount.setText("x " + String.valueOf(goods.getGoodsNum()));
        // This is the only place the stored context is read; ImageLoader uses it to load the
        // picture into the cached image view.
        ImageLoader.with(context)
                .load(goods.getGoodsPic())
                .into(goodsHolder.goodsPic);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_item_mall_order_goods2, parent, false);
        return new GoodsHolder(root);
    }

    private class GoodsHolder extends RecyclerView.ViewHolder {
        private ImageView goodsPic;
        private TextView goodsName;
        private TextView attrs;
        private TextView goodsPrice;
        private TextView goodsCount;
        GoodsHolder(View itemView) {
            super(itemView);
            goodsPic = (ImageView)itemView.findViewById(R.id.icon);
            goodsName = (TextView)itemView.findViewById(R.id.product_name_text);
            attrs = (TextView)itemView.findViewById(R.id.attrs);
            goodsPrice = (TextView)itemView.findViewById(R.id.product_price_text);
            goodsCount = (TextView)itemView.findViewById(R.id.goods_count_text);
        }
    }
}
