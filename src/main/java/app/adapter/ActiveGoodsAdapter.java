/*
 * Binds a list of MallGoods into rows of the listitem_goods_active layout for a RecyclerView. Each
 * row shows name, description, active price, original price, picture and a type badge. The adapter
 * has one view type, so onCreateViewHolder always inflates the same row and onBindViewHolder fills
 * it from the item at that position. ActiveGoodsViewHolder looks up its child views once and
 * forwards taps on the whole row to the listener set through setOnItemClickListener. That listener
 * is read at click time, so it can be set after the holders already exist.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.NumberFormatter;
import listener.OnItemClickListener;

import java.util.List;

public class ActiveGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallGoods> goods;

    public ActiveGoodsAdapter(Context context, List<MallGoods> goods){
        this.context=context;
        this.goods=goods;
        AgentNavigator.getShopLevel(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the base class yields 0 for every position, so all rows share one view
        // type and one holder class.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_goods_active,parent,false);
        return new ActiveGoodsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return goods ==null?0: goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveGoodsViewHolder goodsViewHolder = (ActiveGoodsViewHolder) holder;
        final MallGoods goodsTemp = this.goods.get(position);
        goodsViewHolder.nameView.setText(goodsTemp.getGoodsName());
        goodsViewHolder.descView.setText(goodsTemp.getGoodsDesc());
        // Both prices get a leading ¥ and go through NumberFormatter.formatDecimal with a
        // precision argument of 2.
        goodsViewHolder.activePriceView.setText("¥" + NumberFormatter.formatDecimal(goodsTemp.getActivePrice(), 2));
        goodsViewHolder.originalPriceView.setText("¥" + NumberFormatter.formatDecimal(goodsTemp.getOriginalPrice(), 2));
        // The tag text is hidden on every bind, including on holders that are reused.
        goodsViewHolder.tagView.setVisibility(View.GONE);

        ImageLoader.with(context)
                .load(goodsTemp.getGoodsPic())
                .into(goodsViewHolder.imageView);
        // Goods type 2 selects tag_pre_sale and type 4 selects tag_limit_activity. Any other value
        // falls back to tag_overlord_list, so a reused badge is always overwritten.
        switch (goodsTemp.getGoodsType()) {
            case 2:
                goodsViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_pre_sale);
                break;
            case 4:
                goodsViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_limit_activity);
                break;
            default:
                goodsViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_overlord_list);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private OnItemClickListener itemClickListener;

    private class ActiveGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView typeBadge;
        private TextView nameView;
        private TextView descView;
        private TextView activePriceView;
        private TextView originalPriceView;
        private TextView tagView;

        ActiveGoodsViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            descView = (TextView) view.findViewById(R.id.tv_goods_desc);
            activePriceView = (TextView) view.findViewById(R.id.tv_price);
            originalPriceView = (TextView) view.findViewById(R.id.tv_price_original);
            TextView originalPriceLabel = (TextView) view.findViewById(R.id.tv_price_original_label);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            imageView = (ImageView) view.findViewById(R.id.iv_goods);
            typeBadge = (ImageView) view.findViewById(R.id.iv_goods_status);

            // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is
            // set again alongside the strike-through. Doing this once in the holder lasts for
            // every later bind of the same view.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at click time, so the listener gets the row's
                        // current position. It is RecyclerView.NO_POSITION (-1) while the item is
                        // being removed.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
