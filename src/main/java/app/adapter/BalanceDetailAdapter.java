/*
 * Shows a list of balance entries, each with its name, time, optional order number, a signed
 * amount coloured by sign, and an optional bracketed trade name. The caller owns the list, and the
 * adapter reads it at bind time. A tap on a row goes to the listener set with
 * setOnItemClickListener, along with the row's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BalanceDetail;

import listener.OnItemClickListener;

import java.util.List;

import app.util.NumberFormatter;
import app.util.ValidateUtils;

/**
 * 余额明细
 */
public class BalanceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept as passed in; changes to it show only after the caller notifies the
     * adapter.
     */
    private List<BalanceDetail> details;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;
    /**
     * Used only to resolve colour resources for the amount text.
     */
    private Context context;

    public BalanceDetailAdapter(Context context, List<BalanceDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null list throws here.
        return details.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BalanceDetailHolder.
        BalanceDetailHolder balanceHolder = (BalanceDetailHolder) holder;
        BalanceDetail detail = details.get(position);
        balanceHolder.nameText.setText(detail.getName());
        balanceHolder.timeText.setText(detail.getCreateTime());

        // The order line is cleared when there is no order number, so a recycled row does not keep
        // the previous entry's text.
        String orderNo = detail.getOrderNo();
        if (!ValidateUtils.isBlank(orderNo)) {
            balanceHolder.orderNoText.setText("订单号：" + orderNo);
        } else {
            balanceHolder.orderNoText.setText("");
        }

        // Zero counts as non-negative, so an amount of 0 is shown in yellow with a "+" prefix.
        if (detail.getMoney() >= 0) {
            balanceHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            // For example, money 12.5 gives "+" followed by formatDecimal(12.5, 2).
            String amount = "+" + NumberFormatter.formatDecimal(detail.getMoney(), 2);
            balanceHolder.amountText.setText(amount);
        } else {
            balanceHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.red));
            // No sign is added here; the text is whatever formatDecimal returns for the negative
            // value.
            String amount = NumberFormatter.formatDecimal(detail.getMoney(), 2);
            balanceHolder.amountText.setText(amount);
        }

        // A blank trade name clears the field rather than showing "[]", which also resets recycled
        // rows.
        String tradeName = detail.getTradeName();
        if (!ValidateUtils.isBlank(tradeName)) {
            balanceHolder.tradeNameText.setText("[" + tradeName + "]");
        } else {
            balanceHolder.tradeNameText.setText("");
        }

    }

    /**
     * Can be set at any time, because the click handler reads the field when the tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener =listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // still apply.
        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_balance_detail_layout, viewGroup, false);
        return new BalanceDetailHolder(rowView);
    }

    private class BalanceDetailHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView amountText;
        private TextView timeText;
        private TextView orderNoText;
        private TextView tradeNameText;

        BalanceDetailHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_text);
            amountText = itemView.findViewById(R.id.amount_text);
            timeText = itemView.findViewById(R.id.time_text);
            orderNoText = itemView.findViewById(R.id.order_no_text);
            tradeNameText = itemView.findViewById(R.id.trade_name_text);

            // One listener is set per holder at creation, so binding does not allocate a new
            // listener for each row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition reports the row's current position, which can be
                        // RecyclerView.NO_POSITION while an update is pending.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

        }

    }

}
