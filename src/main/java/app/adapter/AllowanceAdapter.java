/*
 * Shows allowance settlement records in a RecyclerView, with an optional header above them and an
 * optional footer below them. getItemViewType, getItemCount, onCreateViewHolder and
 * onBindViewHolder all follow the same layout. The header, when present, sits at position 0, the
 * records are shifted down by headerCount(), and the footer comes one past the last record. The
 * caller supplies the header and footer views through addHeaderView and setFooterView; each setter
 * refreshes the whole list, and the views are wrapped in holders that bind nothing. Record rows
 * show order count, transaction and settlement amounts, proportion, month and a settled or
 * unsettled state.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ScodeAllowance;

import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;
import listener.OnItemClickListener;

import java.util.List;

/**
 * 津贴记录列表
 *
 */
public class AllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<ScodeAllowance> allowances;

    public AllowanceAdapter(Context context, List<ScodeAllowance> allowances){
        this.context=context;
        this.allowances=allowances;
    }

    /**
     * View type 2 is the header at position 0, type 0 the footer one past the last record. Every
     * other position is type 1, a record row.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.headerView != null && position == 0) {
            return 2;
        }
        //最后一个item设置为footerView
        if (this.footerView != null && position == allowances.size() + headerCount()) {
            return 0;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders reuse the caller's View objects directly instead of inflating
        // a row.
        if (this.footerView !=null && viewType == 0) {
            return new AllowanceViewHolder(this.footerView);
        }
        if (this.headerView != null && viewType == 2) {
            return new AllowanceViewHolder(this.headerView);
        }
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allowance,parent,false);
        return new AllowanceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (this.footerView != null) {
            // With a footer, the count is records plus footer plus header; for example, 5 records
            // and a header give 7. A null or empty list gives 0, which also hides the header and
            // the footer.
            return !ValidateUtils.isListEmpty(allowances)?this.allowances.size()+1+headerCount():0;
        } else {
            // Without a footer, a null list gives 0, while an empty list still shows the header on
            // its own.
            return allowances != null ? allowances.size() + headerCount() : 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders have no bound fields, so only type 1 rows are filled.
        if (getItemViewType(position) != 1) {
            return;
        }

        // Subtracting headerCount() maps the adapter position back to a list index; for example,
        // position 1 is record 0 when a header is shown.
        final ScodeAllowance allowanceTemp = this.allowances.get(position - headerCount());
        AllowanceViewHolder allowanceViewHolder = (AllowanceViewHolder) holder;
        allowanceViewHolder.orderCountView.setText(allowanceTemp.getOrderCount()+"单");
        allowanceViewHolder.transactionView.setText("¥"+ NumberFormatter.formatDecimal(allowanceTemp.getTotalTransaction(),2));
        allowanceViewHolder.settlementMoneyView.setText("¥"+ NumberFormatter.formatDecimal(allowanceTemp.getSettlementMoney(),2));
        // The proportion is multiplied by 100 so it reads as a percentage; for example, 0.05
        // becomes 5 before it is formatted with precision 3 and given the % sign.
        allowanceViewHolder.proportionView.setText(NumberFormatter.formatDecimal(allowanceTemp.getProportions()*100,3)+"%");
        long settlementTime = allowanceTemp.getSettlementTime();
        allowanceViewHolder.settlementTimeView.setText(DateUtil.formatMonth(settlementTime));
        // State 1 shows the settled text and background, and any other value is treated as
        // unsettled. Both branches set the time colour, so a recycled row never keeps the colour
        // of a previous record.
        if(allowanceTemp.getSettlementState() == 1){
            allowanceViewHolder.stateView.setText("已结算");
            allowanceViewHolder.statusLayout.setBackgroundResource(R.drawable.settlement_finish);
            allowanceViewHolder.settlementTimeView.setTextColor(Color.parseColor("#cccccc"));
        }else {
            allowanceViewHolder.stateView.setText("未结算");
            allowanceViewHolder.statusLayout.setBackgroundResource(R.drawable.settlement_unfinish);
            allowanceViewHolder.settlementTimeView.setTextColor(ContextCompat.getColor(context,
                    R.color.tv_color_grey));
        }

    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    private View footerView;
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Adding or removing the footer changes the item count, so the whole list is refreshed.
        notifyDataSetChanged();
    }
    private View headerView;
    /**
     * Shows headerView above the first record (view type 2); the records move down by one.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }
    private int headerCount() {
        return headerView != null ? 1 : 0;
    }
    private class AllowanceViewHolder extends RecyclerView.ViewHolder {
        private TextView orderCountView;

        private TextView transactionView;

        private TextView settlementMoneyView;
        private TextView proportionView;
        private TextView settlementTimeView;
        private TextView stateView;
        private LinearLayout statusLayout;


        AllowanceViewHolder(View view) {
            super(view);
            // Header and footer views lack the record widgets, so the lookups and the click
            // listener are skipped and the fields of these holders stay null.
            if (view == footerView || view == headerView) {
                return;
            }
            proportionView = (TextView) view.findViewById(R.id.tv_proportion);
            settlementTimeView = (TextView) view.findViewById(R.id.tv_settlementTime);
            TextView settlementTimeValue = (TextView) view.findViewById(R.id.tv_settlementTime_value);
            stateView = (TextView) view.findViewById(R.id.tv_settlementState);
            orderCountView = (TextView) view.findViewById(R.id.tv_quantity);
            transactionView = (TextView) view.findViewById(R.id.tv_totalTransaction);
            settlementMoneyView = (TextView) view.findViewById(R.id.tv_settlementMoney);
            statusLayout = (LinearLayout) view.findViewById(R.id.lly_settlement_status);

            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener gets the adapter position, which is one more than the list
                        // index when a header is shown.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
