/*
 * Lists ScodeTrade records as item_scode_trade rows showing the order count, trade amount,
 * commission and settlement time. The constructor keeps only the list and does not store the
 * Context argument. Each holder looks up its four text views once. It also registers a row click
 * handler that forwards to the OnItemClickListener current at tap time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ScodeTrade;

import java.util.List;

import listener.OnItemClickListener;

public class ScodeTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<ScodeTrade> trades;

    public ScodeTradeAdapter(Context context, List<ScodeTrade> trades) {
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, and its size is the row count.
        return trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ScodeTradeViewHolder mHolder = (ScodeTradeViewHolder) holder;

        ScodeTrade trade = trades.get(position);

        // The count is followed by a unit suffix, so 5 is shown as "5单".
        mHolder.orderCountView.setText(trade.getOrderCount() + "单");
        mHolder.amountView.setText(NumberFormatter.formatDecimal(trade.getTradeAmount(), 2));
        // The formatted commission is shown with a leading "+".
        mHolder.commissionView.setText("+" + NumberFormatter.formatDecimal(trade.getCommissionMoney(), 2));
        // The settlement time is shown exactly as the entity returns it, without parsing or
        // reformatting.
        mHolder.settlementTimeView.setText(trade.getSettlementTime());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scode_trade, parent, false);
        return new ScodeTradeViewHolder(view);
    }

    private class ScodeTradeViewHolder extends RecyclerView.ViewHolder {

        private TextView settlementTimeView;
        private TextView orderCountView;
        private TextView amountView;
        private TextView commissionView;

        ScodeTradeViewHolder(View itemView) {
            super(itemView);
            settlementTimeView = itemView.findViewById(R.id.tvTime);
            orderCountView = itemView.findViewById(R.id.tvStOrderCount);
            amountView = itemView.findViewById(R.id.tvAmount);
            commissionView = itemView.findViewById(R.id.tvStCommissionAmount);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the field at click time lets the listener be set after rows are
                    // bound. The position is the holder's current adapter position.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
