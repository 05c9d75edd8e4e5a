/*
 * Shows order goods as selectable RecyclerView rows with picture, name, attributes, price,
 * quantity and a choose icon. Selection state lives in each MallOrderGoods object, not in the
 * adapter: toggleChoose flips it, and onBindViewHolder reads it to pick the icon. Taps are only
 * reported to the OnItemClickListener with the adapter position, so the caller decides whether to
 * call toggleChoose and then notify the adapter so the row is rebound.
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

import listener.OnItemClickListener;

/**
 * 订单商品（多选）
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so items changed by toggleChoose are changed in the caller's list too.
     */
    private List<MallOrderGoods> goodsList;
    private OnItemClickListener itemClickListener;

    public OrderGoodsAdapter(Context context, List<MallOrderGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    /**
     * Changes the model only and triggers no redraw; the item at position must exist in the list.
     */
    public void toggleChoose(int position) {
        MallOrderGoods goods = goodsList.get(position);
        goods.setChoose(!goods.isChoose());
    }


    /**************************  ViewHolder **************************/


    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView goodsImage;
        private TextView goodsNameText;
        private TextView attrsText;
        private TextView priceText;
        private TextView numText;
        private ImageView chooseIcon;

        GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.itemgoods_image_cover);
            chooseIcon = (ImageView) itemView.findViewById(R.id.itemgoods_image_choose);
            goodsNameText = (TextView) itemView.findViewById(R.id.itemgoods_text_goodsname);
            attrsText = (TextView) itemView.findViewById(R.id.itemgoods_text_attrs);
            priceText = (TextView) itemView.findViewById(R.id.itemgoods_text_price);
            numText = (TextView) itemView.findViewById(R.id.text_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type, so the cast in onBindViewHolder always matches the GoodsViewHolder
        // built in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder goodsVH = (GoodsViewHolder) holder;
        MallOrderGoods goods = goodsList.get(position);
        goodsVH.goodsNameText.setText(goods.getGoodsName());
        goodsVH.attrsText.setText(goods.getAttrs());
        goodsVH.priceText.setText("¥" + NumberFormatter.formatDecimal(goods.getGoodsPrice(), 2));
        // Quantity is shown as x, a space and the number, e.g. 3 becomes x 3, while the price
        // above gets a ¥ prefix.
        goodsVH.numText.setText("x " + String.valueOf(goods.getGoodsNum()));
        ImageLoader.with(context).load(goods.getGoodsPic()).into(goodsVH.goodsImage);

        // Both branches set the background so a recycled holder never keeps the previous row's
        // selection icon.
        if (goods.isChoose()) {
            goodsVH.chooseIcon.setBackgroundResource(R.mipmap.circle_inspect_selected);
        } else {
            goodsVH.chooseIcon.setBackgroundResource(R.mipmap.circle_inspect_default);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_goods, viewGroup, false);
        return new GoodsViewHolder(itemView);
    }
}
