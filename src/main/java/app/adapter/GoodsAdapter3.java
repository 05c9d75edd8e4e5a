/*
 * Shows mall goods in a RecyclerView and picks one row layout for the whole list from the shop
 * level, which is read once in the constructor. onCreateViewHolder uses that stored level, not the
 * per-position type, to build one of two holders. The detail holder has sale, original and member
 * prices plus a commission line; the simple holder has a single sale price. onBindViewHolder
 * checks which holder class it got and fills only that holder's views, loading the goods picture
 * through ImageLoader. Each holder passes row clicks, with the adapter position, to the listener
 * set by setOnItemClickListener.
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

import com.mall.fanxun.entity.MallGoods;

import java.util.List;

import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.NumberFormatter;
import listener.OnItemClickListener;

public class GoodsAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show up once the adapter is notified; it
     * may be null, which getItemCount treats as empty.
     */
    private List<MallGoods> goods;

    /**
     * Null until setOnItemClickListener is called; the holders read it on each click, so a
     * listener set after the rows exist still receives clicks.
     */
    private OnItemClickListener itemClickListener;

    /**
     * 3：合伙人
     * 4：实习合伙人
     */
    private int viewType;

    public GoodsAdapter3(Context context, List<MallGoods> items) {
        this.context = context;
        this.goods = items;

        // The level is read only here, so a later change is not seen until a new adapter is built.
        this.viewType = AgentNavigator.getShopLevel(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read from it.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default, which is 0 for every position; the layout is chosen from the shop
        // level instead.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof DetailViewHolder) {
            DetailViewHolder holder = (DetailViewHolder) viewHolder;
            MallGoods item = goods.get(position);

            holder.nameView.setText(item.getGoodsName());
            holder.descView.setText(item.getGoodsDesc());
            // Each price is wrapped in Double.valueOf, formatted by NumberFormatter.formatDecimal
            // with 2 as the second argument, and then prefixed with the yuan sign.
            holder.salePriceView.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(item.getSalePrice()), 2));
            holder.originalPriceView.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(item.getOriginalPrice()), 2));
            holder.memberPriceView.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(item.getMemberPrice()), 2));

            // Visibility is set in every branch because holders are recycled. A row bound at a
            // level with no commission must hide a view that an earlier bind may have shown.
            if (viewType == 3) {
                holder.commissionView.setVisibility(View.VISIBLE);
                holder.commissionView.setText("奖励" + NumberFormatter.formatDecimal(Double.valueOf(item.getPartnerCommission()), 2) + "元");
            } else if (viewType == 4) {
                holder.commissionView.setVisibility(View.VISIBLE);
                holder.commissionView.setText("奖励" + NumberFormatter.formatDecimal(Double.valueOf(item.getInternCommission()), 2) + "元");
            } else {
                holder.commissionView.setVisibility(View.GONE);
            }

            ImageLoader.with(context).load(item.getPic()).into(holder.imageView);
        }

        // A holder is only ever one of the two classes, so at most one of these two blocks runs
        // for a bind.
        if (viewHolder instanceof SimpleViewHolder) {
            SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
            MallGoods item = goods.get(position);

            holder.nameView.setText(item.getGoodsName());
            holder.descView.setText(item.getGoodsDesc());
            holder.priceView.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(item.getSalePrice()), 2));

            ImageLoader.with(context).load(item.getPic()).into(holder.imageView);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Tests the adapter's stored shop level, not the viewType argument, which is always 0
        // here. Level 3 gets the detail layout and every other level gets the simple one.
        if (this.viewType == 3) {
            View v = inflater.inflate(2131427739, parent, false);
            return new DetailViewHolder(v);
        } else {
            View v = inflater.inflate(2131427744, parent, false);
            return new SimpleViewHolder(v);
        }
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private TextView salePriceView;
        private TextView originalPriceView;
        private TextView memberPriceView;
        private TextView commissionView;
        private ImageView imageView;

        DetailViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(2131232113);
            descView = itemView.findViewById(2131231984);
            salePriceView = itemView.findViewById(2131232170);
            originalPriceView = itemView.findViewById(2131232173);
            memberPriceView = itemView.findViewById(2131232174);
            commissionView = itemView.findViewById(2131232209);
            imageView = itemView.findViewById(2131231115);

            // setFlags replaces all of the paint's flags with strike-through plus anti-aliasing,
            // so the original price is shown crossed out. This runs once here because a recycled
            // holder keeps its paint.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row
                        // is being removed or the data is changing, so the listener can receive
                        // -1.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private TextView priceView;
        private ImageView imageView;

        SimpleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(2131232113);
            descView = itemView.findViewById(2131231984);
            priceView = itemView.findViewById(2131232170);
            imageView = itemView.findViewById(2131231115);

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

}
