package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposTradeLower;

import java.util.List;

/**
 * Lists the lower agents' Flash-POS trade records per settlement day: order count, trade amount, commission and settlement time. The list must not be null.
 */
public class FposTradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FposTradeLower> lowers;

    public FposTradeLowerAdapter(Context context, List<FposTradeLower> lowers) {
        this.lowers = lowers;
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FposTradeLowerViewHolder viewHolder = (FposTradeLowerViewHolder) holder;
        FposTradeLower lower = lowers.get(position);
        // The count gets the "单" suffix, so 3 shows "3单".
        viewHolder.orderCountText.setText(lower.getOrderCount() + "单");
        viewHolder.amountText.setText(NumberFormatter.formatDecimal(lower.getTradeAmount(), 2));
        // The commission always gets a leading "+".
        viewHolder.commissionText.setText("+" + NumberFormatter.formatDecimal(lower.getCommissionMoney(), 2));
        // The settlement time is text and is shown as received.
        viewHolder.timeText.setText(lower.getSettlementTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_lower, parent, false);
        return new FposTradeLowerViewHolder(view);
    }

    private class FposTradeLowerViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView orderCountText;
        private TextView amountText;
        private TextView commissionText;

        FposTradeLowerViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            orderCountText = (TextView) itemView.findViewById(R.id.tv_order_count);
            amountText = (TextView) itemView.findViewById(R.id.tv_money);
            commissionText = (TextView) itemView.findViewById(R.id.tv_commission);
        }
    }
}
