/*
 * Shows monthly no-card allowance records in one of two row styles chosen at construction, summary
 * (type 0) or detail (type 1), with an optional footer view as the last row. getItemCount and
 * getItemViewType together keep the footer at the final position, and only when there is data.
 * onCreateViewHolder and onBindViewHolder branch on the same type numbers. Each row shows counts,
 * money formatted to 2 decimals, the month, and a settlement state badge.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardAllowance;

import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import java.util.List;

public class NocardAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null or empty; either one makes the adapter report zero rows, footer included.
     */
    private List<NocardAllowance> allowances;
    /**
     * The same View instance is handed to FooterHolder, so the footer is drawn at one position at
     * most.
     */
    private View footerView;
    private Context context;
    /**
     * 1 selects the detail layout; any other value renders as summary, and 2 is reserved for the
     * footer.
     */
    private int viewType;

    public NocardAllowanceAdapter(Context context, List<NocardAllowance> allowances, int viewType) {
        this.context = context;
        this.allowances = allowances;
        this.viewType = viewType;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Adding or removing the footer changes the item count, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without a footer, the count is the list size, or 0 for a null or empty list.
        if (footerView == null) {
            return ValidateUtils.isListEmpty(allowances) ? 0 : allowances.size();
        } else {
            // With a footer, one row is added only when there is data. For example, 3 allowances
            // give 4 rows, but an empty list still gives 0, so the footer is hidden.
            return ValidateUtils.isListEmpty(allowances) ? 0 : allowances.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, so every earlier position maps to an index in
        // allowances.
        if (footerView != null && position == getItemCount() - 1) {
            return 2;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer view comes in ready-made, so there is nothing to bind.
        if (getItemViewType(position) == 2) {
            return;
        }

        // This is safe because the footer check above removes the only position that lies past the
        // list.
        NocardAllowance allowance = allowances.get(position);

        if (getItemViewType(position) == 1) {

            DetailHolder detailHolder = (DetailHolder) holder;
            // Counts are shown followed by the order unit, for example 5 becomes "5单".
            detailHolder.orderCountText.setText(allowance.getOrderCount() + "单");
            detailHolder.settledMoneyText.setText("¥" + NumberFormatter.formatDecimal(allowance.getSettlementMoney(), 2));
            detailHolder.upgradeCountText.setText(allowance.getUpgradeCount() + "单");
            detailHolder.standardCountText.setText(allowance.getStandardCount() + "单");

            // A non-positive time clears the month text instead of formatting a zero or negative
            // timestamp.
            long createTime = allowance.getCreateTime();
            if (createTime > 0) {
                detailHolder.timeText.setText(DateUtil.formatMonth(createTime));
            } else {
                detailHolder.timeText.setText("");
            }

            // Only state 1 counts as settled; every other value is shown as unsettled.
            if (allowance.getSettlementState() == 1) {
                detailHolder.stateText.setText("已结算");
                detailHolder.stateLayout.setBackgroundResource(R.drawable.allowance_settled_bg);
                // The time colour is set in both branches so recycled rows match their current
                // state.
                detailHolder.timeText.setTextColor(Color.parseColor("#cccccc"));
            } else {
                detailHolder.stateText.setText("未结算");
                detailHolder.stateLayout.setBackgroundResource(R.drawable.allowance_not_settled_bg);
                detailHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }

        } else if (getItemViewType(position) == 0) {

            // The summary row shows the total transaction amount, whereas the detail row shows the
            // upgrade and standard counts.
            SummaryHolder summaryHolder = (SummaryHolder) holder;
            summaryHolder.orderCountText.setText(allowance.getOrderCount() + "单");
            summaryHolder.totalText.setText("¥" + NumberFormatter.formatDecimal(allowance.getTotalTransaction(), 2));
            summaryHolder.settledText.setText("¥" + NumberFormatter.formatDecimal(allowance.getSettlementMoney(), 2));

            // Same time rule as the detail row: a value of 0 or less leaves the month empty.
            long createTime = allowance.getCreateTime();
            if (createTime > 0) {
                summaryHolder.timeText.setText(DateUtil.formatMonth(createTime));
            } else {
                summaryHolder.timeText.setText("");
            }

            // Same state rule: only 1 shows as settled.
            if (allowance.getSettlementState() == 1) {
                summaryHolder.stateText.setText("已结算");
                summaryHolder.stateLayout.setBackgroundResource(R.drawable.allowance_settled_bg);
                summaryHolder.timeText.setTextColor(Color.parseColor("#cccccc"));
            } else {
                summaryHolder.stateText.setText("未结算");
                summaryHolder.stateLayout.setBackgroundResource(R.drawable.allowance_not_settled_bg);
                summaryHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Requiring footerView as well as type 2 keeps the footer holder from being built without
        // a view.
        if (footerView != null && i == 2) {
            return new FooterHolder(footerView);
        }

        // Type 1 inflates the detail layout; any other remaining type falls through to the summary
        // layout.
        if (i == 1) {
            View rowView = LayoutInflater.from(viewGroup.getContext())
                                         .inflate(R.layout.item_nocard_allowance_detail_layout, viewGroup, false);
            return new DetailHolder(rowView);
        }

        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_nocard_allowance_summary_layout, viewGroup, false);
        return new SummaryHolder(rowView);
    }

    /**
     * Holds the summary-row views; totalText is found under the amount_text id.
     */
    private class SummaryHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView orderCountText;
        private TextView settledText;
        private TextView totalText;
        private TextView stateText;
        private LinearLayout stateLayout;

        SummaryHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_text);
            orderCountText = itemView.findViewById(R.id.order_count_text);
            settledText = itemView.findViewById(R.id.settled_text);
            totalText = itemView.findViewById(R.id.amount_text);
            stateText = itemView.findViewById(R.id.state_text);
            stateLayout = itemView.findViewById(R.id.state_layout);
        }

    }

    /**
     * Holds the detail-row views; settledMoneyText is found under the settled_text id.
     */
    private class DetailHolder extends RecyclerView.ViewHolder {

        private TextView standardCountText;
        private TextView timeText;
        private TextView stateText;
        private TextView orderCountText;
        private TextView upgradeCountText;
        private TextView settledMoneyText;
        private LinearLayout stateLayout;

        DetailHolder(@NonNull View itemView) {
            super(itemView);
            standardCountText = itemView.findViewById(R.id.standard_count_text);
            timeText = itemView.findViewById(R.id.time_text);
            stateText = itemView.findViewById(R.id.state_text);
            orderCountText = itemView.findViewById(R.id.order_count_text);
            upgradeCountText = itemView.findViewById(R.id.upgrade_count_text);
            settledMoneyText = itemView.findViewById(R.id.settled_text);
            stateLayout = itemView.findViewById(R.id.state_layout);
        }

    }

    /**
     * Wraps the caller's footer view as it is, with no lookups.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
