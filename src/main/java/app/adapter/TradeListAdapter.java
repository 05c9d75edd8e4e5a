/*
 * Binds TerminalTrade entries into RecyclerView rows of day, order count, transaction total and
 * commission, and forwards row taps with the adapter position to an optional OnItemClickListener
 * set through setOnItemClickListener.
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
import com.mall.fanxun.entity.TerminalTrade;

import java.util.List;

import listener.OnItemClickListener;

/**
 * 交易流水
 */
public class TradeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TerminalTrade> trades;
    private OnItemClickListener itemClickListener;

    /**
     * The Context argument is not stored; inflation uses the parent's context in
     * onCreateViewHolder.
     */
    public TradeListAdapter(Context context, List<TerminalTrade> trades) {
        this.trades = trades;
    }


    /**************************  ViewHolder **************************/


    private class TradeViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;
        private TextView orderCountText;
        private TextView transactionText;
        private TextView commissionText;

        TradeViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.text_time);
            orderCountText = itemView.findViewById(R.id.text_num);
            transactionText = itemView.findViewById(R.id.text_money);
            commissionText = itemView.findViewById(R.id.text_commission);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener at tap time, so a listener set after binding still
                    // receives clicks; without one, taps are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // trades is read without a null check, so the constructor must receive a list.
        return trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeViewHolder tradeVH = (TradeViewHolder) holder;
        TerminalTrade trade = trades.get(position);
        // The order count gets the 单 suffix, e.g. 12 becomes 12单; the transaction total is shown
        // as a bare formatted number, while the commission gets a leading +, e.g. + followed by
        // the formatted 5.5.
        tradeVH.orderCountText.setText(trade.getTotalOrderCount() + "单");
        tradeVH.transactionText.setText(NumberFormatter.formatDecimal(trade.getTotalTransaction(), 2));
        tradeVH.commissionText.setText("+" + NumberFormatter.formatDecimal(trade.getTotalCommission(), 2));
        // dayTime is displayed exactly as the entity returns it, with no date formatting here.
        tradeVH.dayText.setText(trade.getDayTime());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_trade, viewGroup, false);
        return new TradeViewHolder(itemView);
    }
}
