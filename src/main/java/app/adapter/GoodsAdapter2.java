/*
 * Binds a list of MallGoods to item_goods2 rows, showing name, description, active price,
 * struck-through original price and image, plus a reward amount for two shop levels. The shop
 * level is read once from AgentNavigator in the constructor and shared by every bind, so a later
 * level change only shows in a newly built adapter. onCreateViewHolder inflates a row, and its
 * holder looks up the views once. onBindViewHolder then fills those views for each position. Row
 * taps go through the holder to whichever OnItemClickListener is set at tap time.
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

import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import java.util.List;

import listener.OnItemClickListener;

public class GoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;

    private List<MallGoods> goods;
    private Context context;
    /**
     * Cached in the constructor. onBindViewHolder compares it with 3 and 4 to pick which
     * commission, if any, the reward view shows.
     */
    private int userLevel;//等级

    public GoodsAdapter2(Context context, List<MallGoods> goods) {
        this.context = context;
        this.goods = goods;
        userLevel = AgentNavigator.getShopLevel(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GoodsViewHolder mHolder = (GoodsViewHolder) holder;

        MallGoods item = goods.get(position);

        mHolder.nameView.setText(item.getGoodsName());
        mHolder.descView.setText(item.getGoodsDesc());

        mHolder.activePriceView.setText("¥" + NumberFormatter.formatDecimal(item.getActivePrice(), 2));
        mHolder.originalPriceView.setText("¥" + NumberFormatter.formatDecimal(item.getOriginalPrice(), 2));

        // the reward shown depends on the shop level
        if (userLevel == 3) {
            mHolder.rewardView.setVisibility(View.VISIBLE);
            mHolder.rewardView.setText("奖励" + NumberFormatter.formatDecimal(item.getPartnerCommission(), 2) + "元");
        } else if (userLevel == 4) {
            mHolder.rewardView.setVisibility(View.VISIBLE);
            mHolder.rewardView.setText("奖励" + NumberFormatter.formatDecimal(item.getInternCommission(), 2) + "元");
        } else {
            mHolder.rewardView.setVisibility(View.GONE);
        }

        // The load is issued again on every bind with this item's picture, so a recycled holder's
        // image view is pointed at the new item.
        ImageLoader.with(context).load(item.getGoodsPic()).into(mHolder.goodsImageView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods2, parent, false);
        return new GoodsViewHolder(view);
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private TextView activePriceView;
        private TextView originalPriceView;
        private TextView rewardView;
        private ImageView goodsImageView;

        GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            descView = itemView.findViewById(R.id.tvGoodsDesc);
            activePriceView = itemView.findViewById(R.id.tvGoodsActivePrice);
            originalPriceView = itemView.findViewById(R.id.tvGoodsOriginalPrice);
            TextView salesView = itemView.findViewById(R.id.tvGoodsSales);
            rewardView = itemView.findViewById(R.id.tvGoodsReward);
            goodsImageView = itemView.findViewById(R.id.ivGoodsImage);
            // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing
            // set. Doing it once per holder is enough because the TextView keeps this paint across
            // rebinds.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so it may be set after holders
                    // exist. getAdapterPosition returns the row's current position, or NO_POSITION
                    // (-1) when RecyclerView cannot tell it.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
