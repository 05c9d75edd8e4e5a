/*
 * Lists allowance settlement records in a RecyclerView, with an optional footer view after the
 * last record. The footer is counted only when the list is non-empty. getItemViewType marks the
 * slot just past the last record as type 0, so onCreateViewHolder wraps the footer and
 * onBindViewHolder skips it. Regular rows show order count, amounts, the proportion as a
 * percentage, the settlement month and a settled or unsettled badge.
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
import com.mall.fanxun.entity.FposAllowance;

import listener.OnItemClickListener;
import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import java.util.List;

public class FposAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Optional footer; while null the adapter shows plain rows only.
     */
    private View footerView;
    private List<FposAllowance> allowances;

    public FposAllowanceAdapter(Context context, List<FposAllowance> allowances) {
        this.context = context;
        this.allowances = allowances;
    }

    /**
     * Notifies an insertion at index allowances.size(), which is where the footer sits. With a
     * null or empty list nothing is notified, which matches getItemCount showing no footer then.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        if (!ValidateUtils.isListEmpty(allowances)) {
            notifyItemInserted(allowances.size());
        }
    }

    @Override
    public int getItemCount() {
        if (footerView == null) {
            return allowances != null ? allowances.size() : 0;
        } else {
            // Example: 3 records with a footer give 4 slots, where positions 0 to 2 are rows and 3
            // is the footer; 0 records give 0 slots even with a footer.
            return !ValidateUtils.isListEmpty(allowances)
                    ? allowances.size()+1 : 0;
        }
    }

    // view type 0 is the footer placed after the last item
    @Override
    public int getItemViewType(int position) {
        // A null footer short-circuits, so allowances is not read there. With a footer and 3
        // records, position 3 returns 0 and every other position returns 1.
        return footerView == null || position != allowances.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer's content belongs to whoever supplied it, so nothing is bound to it.
        if (getItemViewType(position) == 0) {
            return;
        }

        FposAllowance allowance = allowances.get(position);

        FposAllowanceViewHolder viewHolder = (FposAllowanceViewHolder) holder;
        viewHolder.orderCountText.setText(allowance.getOrderCount() + "单");
        viewHolder.amountText.setText("¥" + NumberFormatter.formatDecimal(allowance.getTotalTransaction(), 2));
        viewHolder.settlementAmountText.setText("¥" + NumberFormatter.formatDecimal(allowance.getSettlementMoney(), 2));
        // The proportion is stored as a fraction and shown as a percent with three decimals:
        // 0.0125 becomes 1.25 before formatting and then gets a % sign.
        viewHolder.proportionText.setText(NumberFormatter.formatDecimal(allowance.getProportions() * 100.0, 3) + "%");

        long settlementTime = allowance.getSettlementTime();
        viewHolder.settlementTimeText.setText(DateUtil.formatMonth(settlementTime));

        // State 1 means settled; any other value, including 0, gets the red badge and the
        // highlighted time color.
        if (allowance.getSettlementState() == 1) {
            viewHolder.statusText.setText("已结算");
            viewHolder.statusBackground.setBackgroundResource(R.drawable.shape_solid_primary_round18);
            viewHolder.settlementTimeText.setTextColor(Color.parseColor("#cccccc"));
        } else {
            viewHolder.statusText.setText("未结算");
            viewHolder.statusBackground.setBackgroundResource(R.drawable.shape_solid_red_round18);
            viewHolder.settlementTimeText.setTextColor(ContextCompat.getColor(context, R.color.color_fab02b));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 0 maps to the footer only while one is set; otherwise a row layout is inflated.
        if (footerView != null && viewType == 0) {
            return new FposAllowanceViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fpos_allowance, parent,false);
            return new FposAllowanceViewHolder(view);
        }
    }

    private class FposAllowanceViewHolder extends RecyclerView.ViewHolder {

        private TextView proportionText;
        private TextView settlementTimeText;
        private TextView statusText;
        private TextView orderCountText;
        private TextView amountText;
        private TextView settlementAmountText;
        private LinearLayout statusBackground;

        FposAllowanceViewHolder(View view) {
            super(view);

            // Footer holders keep every view field null, and binding never touches them because
            // onBindViewHolder returns early for type 0.
            if (view == footerView) {
                return;
            } else {
                proportionText = view.findViewById(R.id.item_fpos_allowance_proportion);
                settlementTimeText = view.findViewById(R.id.tv_time);
                statusText = view.findViewById(R.id.tv_status);
                orderCountText = view.findViewById(R.id.tv_order_count);
                amountText = view.findViewById(R.id.tv_money);
                settlementAmountText = view.findViewById(R.id.tv_commission);
                statusBackground = view.findViewById(R.id.item_fpos_allowance_status_layout);
                TextView statementText = view.findViewById(R.id.item_fpos_allowance_statement);
            }

            // Attached to the footer and rows alike, so a footer click reports the position just
            // past the last record.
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
