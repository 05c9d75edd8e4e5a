/*
 * Lists loan orders in a RecyclerView, one layout_loan_order row each, showing customer name,
 * product name, creation time and the profit share. The share is printed either as a percentage or
 * as a ¥ amount, depending on the order's proportionsType. Row taps go to the optional
 * OnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanOrder;
import listener.OnItemClickListener;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import java.util.List;

/**
 * 订单列表 Adapter
 *
 */

public class LoanOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;  //条目点击监听器
    private List<LoanOrder> orders; //订单列表

    /**
     * 构造
     */
    public LoanOrderAdapter(Context context, List<LoanOrder> orders) {
        this.orders = orders;
    }

    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
        // orders must be non-null; the list is used as passed in.
        return this.orders.size();
    }

    /**
     * 条目类型（按情况设置）
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        LoanOrder order = orders.get(position);
        String realName = order.getRealName();
        // Names that ValidateUtils.isBlank reports as blank are shown as empty text, so a reused
        // row never keeps the previous customer's name.
        if (!ValidateUtils.isBlank(realName)) {
            viewHolder.realNameView.setText(realName);
        } else {
            viewHolder.realNameView.setText("");
        }
        viewHolder.productNameView.setText(order.getProductName());
        // getCreateTime() is put on the row as it comes, with no formatting here.
        viewHolder.createTimeView.setText(order.getCreateTime());
        int proportionsType = order.getProportionsType();
        double proportions = order.getProportions();
        // Type 0 means a percentage, so proportions 12.5 becomes formatDecimal(12.5, 2) followed
        // by "%". Every other type, not just 1, is shown as a ¥ amount with the same formatting.
        if (proportionsType == 0) {
            viewHolder.proportionView.setText(NumberFormatter.formatDecimal(proportions, 2) + "%");
        } else {
            viewHolder.proportionView.setText("¥" + NumberFormatter.formatDecimal(proportions, 2));
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_loan_order, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView productNameView;   //借据/贷款名称
        private TextView proportionView;    //分润金额/比例
        private TextView createTimeView;    //订单生成时间
        private TextView realNameView;      //客户姓名

        ViewHolder(View v) {
            super(v);
            productNameView = (TextView) v.findViewById(R.id.name);
            proportionView = (TextView) v.findViewById(R.id.proportion);
            createTimeView = (TextView) v.findViewById(R.id.time);
            realNameView = (TextView) v.findViewById(R.id.realName);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Gets the clicked view and the holder's adapter position, which is
                        // RecyclerView.NO_POSITION if the row is being removed.
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
