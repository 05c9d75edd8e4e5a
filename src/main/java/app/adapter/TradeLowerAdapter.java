/*
 * Shows trade totals per day in a RecyclerView, with the order count, transaction total and
 * commission of each TerminalTradeLower. Binding formats both amounts to two decimals, and row
 * taps go to an optional item listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalTradeLower;

import listener.OnItemClickListener;
import app.util.NumberFormatter;

import java.util.List;

public class TradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size without a guard.
     */
    private List<TerminalTradeLower> lowers;

    /**
     * The context argument is accepted but not kept; rows get their inflater from the parent view
     * instead.
     */
    public TradeLowerAdapter(Context context, List<TerminalTradeLower> lowers) {
        this.lowers = lowers;
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns TradeLowerViewHolder.
        TradeLowerViewHolder viewHolder = (TradeLowerViewHolder) holder;
        TerminalTradeLower lower = lowers.get(position);
        // The count is shown with a unit suffix and no space between them.
        viewHolder.orderCountText.setText(lower.getTotalOrderCount() + "单");
        viewHolder.transactionText.setText(NumberFormatter.formatDecimal(lower.getTotalTransaction(), 2));
        // The plus sign is added as literal text in front of the two-decimal string.
        viewHolder.commissionText.setText("+" + NumberFormatter.formatDecimal(lower.getTotalCommission(), 2));
        // The day text is shown exactly as the record supplies it.
        viewHolder.dayText.setText(lower.getDayTime());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trade_lower, parent,false);
        return new TradeLowerViewHolder(view);
    }

    private class TradeLowerViewHolder extends RecyclerView.ViewHolder {

        private TextView dayText;
        private TextView orderCountText;
        private TextView transactionText;
        private TextView commissionText;

        TradeLowerViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.tv_time);
            orderCountText = view.findViewById(R.id.tv_order_count);
            transactionText = view.findViewById(R.id.tv_money);
            commissionText = view.findViewById(R.id.tv_commission);

            // The position is read at tap time, so it tracks moves made after binding.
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

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
