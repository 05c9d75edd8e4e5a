/*
 * Shows goods in a RecyclerView as either grid cards or list rows, chosen once by the grid flag
 * passed to the constructor. onBindViewHolder checks the holder type with instanceof and fills it
 * with name, description, a struck-through original price, a current price styled by formatPrice,
 * a type badge, an optional points-reward line, and an image load. Goods types 2, 3 and 4 show the
 * active price with their own badge; any other type shows the sale price. Row clicks report the
 * current adapter position to the listener if one is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import listener.OnItemClickListener;
import app.util.NetworkUtils;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction, since this class has no setter for it; every holder created by this
     * adapter is of one kind.
     */
    private boolean grid;
    private Context context;
    private List<MallGoods> goods;
    private OnItemClickListener itemClickListener;

    public GoodsAdapter(Context context, List<MallGoods> goods, boolean grid) {
        this.context = context;
        this.goods = goods;
        this.grid = grid;
    }

    // Currency sign and decimals in a smaller size than the integer part
    private SpannableString formatPrice(double price) {
        // Builds the price text with two decimal places and a currency sign in front, as
        // NumberFormatter.formatDecimal renders it.
        String text = "¥" + NumberFormatter.formatDecimal(price, 2);

        SpannableString spanString = new SpannableString(text);
        // For a price of 12.5 rendered as ¥12.50, the currency sign spans 0 to 1 at 12sp, the
        // integer part 12 spans 1 to 3 at 16sp, and .50 spans 3 to 6 at 12sp. The split relies on
        // the text containing a decimal point.
        spanString.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context, 16)), 1, text.indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context, 12)), text.indexOf("."), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; the grid flag alone decides which layout and holder are
        // created.
        if (grid) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_grid, parent, false);
            return new GridGoodsHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
        return new ListGoodsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder branches fill the same fields. They differ only in how the badge is handled
        // for ordinary goods.
        if (holder instanceof ListGoodsHolder) {
            ListGoodsHolder listGoodsHolder = (ListGoodsHolder) holder;

            MallGoods goods_ = goods.get(position);
            listGoodsHolder.nameView.setText(goods_.getGoodsName());
            listGoodsHolder.descView.setText(goods_.getGoodsDesc());
            listGoodsHolder.originalPriceView.setText("¥" + NumberFormatter.formatDecimal(goods_.getOriginalPrice(), 2));
            int type = goods_.getGoodsType();
            // Types 2, 3 and 4 use the active price, and each gets its own badge drawable.
            if (type == 3 || type == 2 || type == 4) {
                listGoodsHolder.priceView.setText(formatPrice(goods_.getActivePrice()));
                if (type == 3) {
                    listGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_discount);
                } else if (type == 2) {
                    listGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_largess);
                } else {
                    listGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_fly);
                }
            } else {
                listGoodsHolder.priceView.setText(formatPrice(goods_.getSalePrice()));
                // The list layout always keeps a badge, using the normal icon for any other type.
                listGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_normal);
            }
            double intergalBackRate = goods_.getIntergalBackRate();
            // The rate is a fraction turned into a percentage. For example, 0.05 becomes 5 before
            // formatTrimZeros renders it into the reward text. When there is no reward, INVISIBLE
            // keeps the view's space so rows stay the same height, and the text is cleared for
            // recycled rows.
            if (intergalBackRate > 0) {
                listGoodsHolder.rewardView.setVisibility(View.VISIBLE);
                listGoodsHolder.rewardView.setText("奖励实付金额" + NumberFormatter.formatTrimZeros(intergalBackRate * 100, 2) + "%积分");
            } else {
                listGoodsHolder.rewardView.setVisibility(View.INVISIBLE);
                listGoodsHolder.rewardView.setText("");
            }
            ImageLoader.with(context).load(goods_.getGoodsPic()).into(listGoodsHolder.imageView);
        }
        if (holder instanceof GridGoodsHolder) {
            GridGoodsHolder gridGoodsHolder = (GridGoodsHolder) holder;

            MallGoods goods_ = goods.get(position);
            gridGoodsHolder.nameView.setText(goods_.getGoodsName());
            gridGoodsHolder.descView.setText(goods_.getGoodsDesc());
            gridGoodsHolder.originalPriceView.setText("¥" + NumberFormatter.formatDecimal(goods_.getOriginalPrice(), 2));
            int type = goods_.getGoodsType();
            if (type == 3 || type == 2 || type == 4) {
                gridGoodsHolder.priceView.setText(formatPrice(goods_.getActivePrice()));
                // Set back to VISIBLE because a recycled card may have had its badge hidden by the
                // branch below.
                gridGoodsHolder.badgeView.setVisibility(View.VISIBLE);
                if (type == 3) {
                    gridGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_discount);
                } else if (type == 2) {
                    gridGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_largess);
                } else {
                    gridGoodsHolder.badgeView.setBackgroundResource(R.drawable.icon_goods_fly);
                }
            } else {
                gridGoodsHolder.priceView.setText(formatPrice(goods_.getSalePrice()));
                // GONE drops the badge from the card's layout entirely for goods without a
                // promotion type.
                gridGoodsHolder.badgeView.setVisibility(View.GONE);
            }
            double intergalBackRate = goods_.getIntergalBackRate();
            if (intergalBackRate > 0) {
                gridGoodsHolder.rewardView.setVisibility(View.VISIBLE);
                gridGoodsHolder.rewardView.setText("奖励实付金额" + NumberFormatter.formatTrimZeros(intergalBackRate * 100, 2) + "%积分");
            } else {
                gridGoodsHolder.rewardView.setVisibility(View.INVISIBLE);
                gridGoodsHolder.rewardView.setText("");
            }
            ImageLoader.with(context).load(goods_.getGoodsPic()).into(gridGoodsHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the binding code, which reads the list without a
        // null check, is not reached.
        return goods == null ? 0 : goods.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    private class ListGoodsHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private TextView rewardView;
        private TextView priceView;
        private TextView originalPriceView;
        private ImageView imageView;
        private ImageView badgeView;

        ListGoodsHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name_view);
            descView = itemView.findViewById(R.id.desc_view);
            priceView = itemView.findViewById(R.id.price_view);
            originalPriceView = itemView.findViewById(R.id.original_price_view);
            TextView linePriceView = itemView.findViewById(R.id.line_price_view);
            linePriceView = itemView.findViewById(R.id.line_desc_view);
            rewardView = itemView.findViewById(R.id.reward_view);
            imageView = itemView.findViewById(R.id.image_view);
            badgeView = itemView.findViewById(R.id.badge_view);
            // Original price is shown struck through
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private class GridGoodsHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private TextView rewardView;
        private TextView priceView;
        private TextView originalPriceView;
        private ImageView imageView;
        private ImageView badgeView;

        GridGoodsHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name_view);
            descView = itemView.findViewById(R.id.desc_view);
            priceView = itemView.findViewById(R.id.price_view);
            originalPriceView = itemView.findViewById(R.id.original_price_view);
            TextView linePriceView = itemView.findViewById(R.id.line_price_view);
            linePriceView = itemView.findViewById(R.id.line_desc_view);
            rewardView = itemView.findViewById(R.id.reward_view);
            imageView = itemView.findViewById(R.id.image_view);
            badgeView = itemView.findViewById(R.id.badge_view);
            // Original price is shown struck through
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener field is read at click time, so it can be set after cards
                        // already exist.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
