/*
 * Binds loan orders to RecyclerView rows. onCreateViewHolder inflates one row layout and wraps it
 * in LoanOrderHolder, which looks up the row's views once. onBindViewHolder then fills those views
 * from the order at that position. The adapter reads the caller's list by reference, so the caller
 * must notify the adapter after changing the list. Row clicks go to the listener set through
 * setOnItemClickListener. That field is read at click time, so it may be set after rows exist.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;
import app.util.ValidateUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanOrder;
import listener.OnItemClickListener;

import java.util.List;

/**
 * 微融列表
 */

public class LoanOrderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holders read this field on each click rather than copying it, so a null value simply drops
     * clicks.
     */
    private OnItemClickListener listener;
    private List<LoanOrder> orders;

    public LoanOrderAdapter2(Context context, List<LoanOrder> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default view type is used, so every row shares the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanOrderHolder orderHolder = (LoanOrderHolder)holder;
        LoanOrder order = orders.get(position);
        String realName = order.getRealName();
        // A blank name is written as empty text so a recycled holder does not keep the previous
        // row's name.
        if (!ValidateUtils.isBlank(realName)) {
            orderHolder.realName.setText(realName);
        } else {
            orderHolder.realName.setText("");
        }
        //产品名称
        orderHolder.productName.setText(order.getProductName());
        orderHolder.createTime.setText(order.getCreateTime());
        //分佣比例
        int proportionsType = order.getProportionsType();
        double proportions = order.getProportions();
        // Type 0 means the proportion is a percentage, and any other type means a fixed yuan
        // amount. For example, a proportion of 12.5 is formatted to two decimals and gets a
        // trailing percent sign for type 0, or a leading yen sign otherwise.
        if (proportionsType == 0) {
            orderHolder.proportionText.setText(NumberFormatter.formatDecimal(proportions, 2)+"%");
        } else {
            orderHolder.proportionText.setText("¥"+NumberFormatter.formatDecimal(proportions, 2));
        }

        //订单状态
        int state = order.getState();
        // States 0, 3 and 4 all show the commission line. Only the settled state 0 with a
        // percentage proportion also shows the investment amount.
        if (state == 0 || state == 3 || state == 4) { //已结算:0 待首刷:3 已批核待结算:4
            if (state == 0) {
                orderHolder.statusText.setText("已结算");
                if (proportionsType == 0) {
                    orderHolder.investmentLayout.setVisibility(View.VISIBLE);
                    orderHolder.investmentText.setText("¥"+NumberFormatter.formatDecimal(order.getInvestmentAmount(), 2));
                } else {
                    orderHolder.investmentLayout.setVisibility(View.GONE);
                }
            } else if (state == 3) {
                orderHolder.statusText.setText("待首刷");
                orderHolder.investmentLayout.setVisibility(View.GONE);
            } else {
                orderHolder.statusText.setText("已批核待结算");
                orderHolder.investmentLayout.setVisibility(View.GONE);
            }
            orderHolder.commissionText.setVisibility(View.VISIBLE);
            orderHolder.commissionText.setText("提成金额：¥"+NumberFormatter.formatDecimal(order.getCommissionMoney(), 2));
        } else if (state == 1) { //待批核
            orderHolder.statusText.setText("待批核");
            orderHolder.investmentLayout.setVisibility(View.GONE);
            orderHolder.commissionText.setVisibility(View.GONE);
        } else if (state == 2) { //未通过
            orderHolder.statusText.setText("未通过");
            orderHolder.investmentLayout.setVisibility(View.GONE);
            orderHolder.commissionText.setVisibility(View.GONE);
        } else {
            // Unknown states clear the status and hide both optional views, so a recycled row
            // shows nothing stale.
            orderHolder.statusText.setText("");
            orderHolder.investmentLayout.setVisibility(View.GONE);
            orderHolder.commissionText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_item_loan_order2, parent, false);
        return new LoanOrderHolder(root);
    }

    private class LoanOrderHolder extends RecyclerView.ViewHolder {
        private TextView productName;
        private TextView proportionText;
        private TextView createTime;
        private TextView statusText;
        private TextView commissionText;
        private TextView investmentText;
        private TextView realName;
        private LinearLayout investmentLayout;
        /**
         * Views are resolved once per holder, so binding does no view lookups.
         */
        LoanOrderHolder(View itemView) {
            super(itemView);
            productName = (TextView)itemView.findViewById(R.id.real_name);
            proportionText = (TextView)itemView.findViewById(R.id.proportion_text);
            createTime = (TextView)itemView.findViewById(R.id.create_time);
            statusText = (TextView)itemView.findViewById(R.id.status_text);
            commissionText = itemView.findViewById(R.id.commission_amount_text);
            investmentText = itemView.findViewById(R.id.investment_text);
            realName = itemView.findViewById(R.id.email);
            investmentLayout = itemView.findViewById(R.id.investment_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition is read at click time, so it reflects the row's
                        // current place after inserts or removals. It can be NO_POSITION while the
                        // row is being removed.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
