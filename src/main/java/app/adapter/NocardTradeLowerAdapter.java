/*
 * Lists NocardTradeLower summaries. Each row shows an order count, a trade amount, a commission
 * with a leading plus and a settlement time. onBindViewHolder copies these from the entity: it
 * formats the two amounts and shows the settlement time string as given. Row taps go to an
 * optional OnItemClickListener.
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
import com.mall.fanxun.entity.NocardTradeLower;

import java.util.List;
import listener.OnItemClickListener;

public class NocardTradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so the adapter shows whatever the caller's list holds at bind time.
     */
    private List<NocardTradeLower> lowers;
    private OnItemClickListener clickListener;

    public NocardTradeLowerAdapter(Context context, List<NocardTradeLower> lowers) {
        this.lowers = lowers;
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        NocardTradeLowerViewHolder nViewHolder = (NocardTradeLowerViewHolder) holder;

        NocardTradeLower lower = lowers.get(position);

        // The count is followed by 单, so an order count of 3 shows as 3单.
        nViewHolder.orderCount.setText(lower.getOrderCount()+"单");
        // The trade amount has no currency sign. The commission below gets a leading plus, so a
        // commission of 12.5 shows as + followed by formatDecimal's two-digit output.
        nViewHolder.tradeAmount.setText(NumberFormatter.formatDecimal(lower.getTradeAmount(), 2));
        nViewHolder.commission.setText("+"+NumberFormatter.formatDecimal(lower.getCommissionMoney(), 2));
        // The settlement time is already a string on the entity and is shown unformatted.
        nViewHolder.settlementTime.setText(lower.getSettlementTime());

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocard_trade_lower, parent, false);
        return new NocardTradeLowerViewHolder(v);
    }

    private class NocardTradeLowerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per inflated row view; binding only writes text.
         */
        private TextView orderCount,tradeAmount,commission,settlementTime;

        NocardTradeLowerViewHolder(View view) {
            super(view);

            orderCount = view.findViewById(R.id.text_num);
            tradeAmount = view.findViewById(R.id.text_amount);
            commission = view.findViewById(R.id.text_money);
            settlementTime = view.findViewById(R.id.text_time);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so later list changes are respected.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
