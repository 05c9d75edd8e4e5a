package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposTrade;

import java.util.List;

/**
 * Lists Flash-POS trade records per settlement day: order count, trade amount, commission and settlement time. The list must not be null.
 */
public class FposTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FposTrade> trades;

    public FposTradeAdapter(Context context, List<FposTrade> trades) {
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FposTradeViewHolder viewHolder = (FposTradeViewHolder) holder;
        FposTrade trade = trades.get(position);
        // The count gets the "单" suffix, so 3 shows "3单".
        viewHolder.orderCountText.setText(trade.getOrderCount() + "单");
        viewHolder.amountText.setText(NumberFormatter.formatDecimal(trade.getTradeAmount(), 2));
        // The commission always gets a leading "+".
        viewHolder.commissionText.setText("+" + NumberFormatter.formatDecimal(trade.getCommissionMoney(), 2));
        // The settlement time is text and is shown as received.
        viewHolder.timeText.setText(trade.getSettlementTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_lower, parent, false);
        return new FposTradeViewHolder(view);
    }

    private class FposTradeViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView orderCountText;
        private TextView amountText;
        private TextView commissionText;

        FposTradeViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            orderCountText = (TextView) itemView.findViewById(R.id.tv_order_count);
            amountText = (TextView) itemView.findViewById(R.id.tv_money);
            commissionText = (TextView) itemView.findViewById(R.id.tv_commission);
        }
    }
}
