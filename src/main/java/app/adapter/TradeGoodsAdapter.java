/*
 * Display-only list of the goods in a trade: cover picture, name, attributes, unit price, quantity
 * and an estimated reward line. Price and reward are formatted to two decimals with
 * NumberFormatter and prefixed with the "¥" sign. No click handling is set on these rows.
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
import com.mall.fanxun.entity.MallTradeGoods;

import java.util.List;

import app.util.NumberFormatter;

public class TradeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallTradeGoods> goodsList;

    public TradeGoodsAdapter(Context context, List<MallTradeGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        // goodsList must not be null, since its size is read directly.
        return goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        MallTradeGoods item = goodsList.get(position);

        viewHolder.goodsName.setText(item.getGoodsName());
        viewHolder.attrs.setText(item.getAttrs());
        // A price formatted as 19.90 shows as "¥19.90".
        viewHolder.priceText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(item.getGoodsPrice()), 2));
        // The reward line carries its label in front of the "¥" amount, with two decimals.
        viewHolder.rewardText.setText("预估奖励：¥" + NumberFormatter.formatDecimal(Double.valueOf(item.getCommission()), 2));
        // Quantity is shown as "x " plus the count, so 2 gives "x 2".
        viewHolder.quantityText.setText("x " + item.getGoodsNum());

        // The cover is requested on every bind, so a recycled holder is given this row's picture.
        app.image.ImageLoader.with(context).load(item.getGoodsPic()).into(viewHolder.cover);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trade_goods, parent, false);
        return new GoodsViewHolder(view);
    }


    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView goodsName;
        private TextView attrs;
        private TextView priceText;
        private TextView quantityText;
        private TextView rewardText;

        GoodsViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.goods_warehouse_pic);
            goodsName = (TextView) itemView.findViewById(R.id.goods_warehouse_name);
            attrs = (TextView) itemView.findViewById(R.id.goods_warehouse_attrs);
            priceText = (TextView) itemView.findViewById(R.id.goods_warehouse_price);
            quantityText = (TextView) itemView.findViewById(R.id.tv_num);
            rewardText = (TextView) itemView.findViewById(R.id.goods_warehouse_reward);
        }
    }
}
