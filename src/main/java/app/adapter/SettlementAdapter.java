/*
 * Lists settlement records, each showing an order count, a trade amount, a commission and a
 * settlement time. Both money values are formatted to two decimals with NumberFormatter, and the
 * commission gets a leading "+". A tap on a row goes to an optional OnItemClickListener with the
 * row's current position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ScodeTradeLower;

import java.util.List;

import app.util.NumberFormatter;
import listener.OnItemClickListener;

public class SettlementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ScodeTradeLower> lowerList;

    private OnItemClickListener itemClickListener;

    public SettlementAdapter(Context context, List<ScodeTradeLower> lowerList) {
        this.lowerList = lowerList;
    }

    @Override
    public int getItemCount() {
        // lowerList must not be null, since its size is read directly.
        return lowerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettlementViewHolder viewHolder = (SettlementViewHolder) holder;
        ScodeTradeLower item = lowerList.get(position);

        // The count is followed by the "单" unit; 5 orders show as "5单".
        viewHolder.orderCountText.setText(item.getOrderCount() + "单");
        // The trade amount is boxed to Double and formatted with two decimal places.
        viewHolder.amountText.setText(NumberFormatter.formatDecimal(Double.valueOf(item.getTradeAmount()), 2));
        // The commission text gets a leading "+", so a value formatted as 3.20 reads "+3.20".
        viewHolder.commissionText.setText("+" + NumberFormatter.formatDecimal(Double.valueOf(item.getCommissionMoney()), 2));
        viewHolder.dateText.setText(item.getSettlementTime());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settlement, parent, false);
        return new SettlementViewHolder(view);
    }

    private class SettlementViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView orderCountText;
        private TextView amountText;
        private TextView commissionText;

        SettlementViewHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.tv_time);
            orderCountText = (TextView) itemView.findViewById(R.id.tv_num);
            amountText = (TextView) itemView.findViewById(R.id.settlement_amount);
            commissionText = (TextView) itemView.findViewById(R.id.settlement_commission);

            // The row position is read at click time, not at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
