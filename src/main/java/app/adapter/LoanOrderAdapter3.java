/*
 * Lists LoanOrder records in item_loan_order rows, showing the applicant name, product name, time,
 * commission rule and commission earned. onCreateViewHolder builds a LoanOrderViewHolder, which
 * caches its views and passes row clicks with their position to the optional item listener.
 * onBindViewHolder fills those views from the order at the given position. The proportions type
 * decides both how the rate is written and whether the investment-amount block is shown.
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

public class LoanOrderAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LoanOrder> loans;
    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    /**
     * The context argument is accepted but not kept; only the list reference is stored, and later
     * changes to it show after a notify call.
     */
    public LoanOrderAdapter3(Context context, List<LoanOrder> loans) {
        this.loans = loans;
    }

    @Override
    public int getItemCount() {
        return loans.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        LoanOrderViewHolder holder = (LoanOrderViewHolder) holder2;
        LoanOrder loanOrder = loans.get(position);

        String nickName = loanOrder.getRealName();
        // A blank name, as judged by ValidateUtils.isBlank, is written as empty text, so a
        // recycled row never keeps the previous applicant's name.
        if(!ValidateUtils.isBlank(nickName)){
            holder.nameView.setText(nickName);
        } else {
            holder.nameView.setText("");
        }

        holder.productNameView.setText(loanOrder.getProductName());

        // The create time is shown exactly as the string the order holds, with no date formatting.
        holder.timeView.setText(loanOrder.getCreateTime());

        double proportions = loanOrder.getProportions();
        int proportionsType = loanOrder.getProportionsType();
        // Proportions type 0 is a percentage rate, shown as the two-decimal value followed by %.
        // Any other type is a fixed amount, shown after a yuan sign.
        if(proportionsType == 0){
            holder.proportionView.setText(NumberFormatter.formatDecimal(proportions, 2) + "%");
        } else {
            holder.proportionView.setText("¥" + NumberFormatter.formatDecimal(proportions, 2));
        }

        // The investment amount only goes with percentage orders. Otherwise its whole layout is
        // set to GONE, so the row closes up instead of leaving an empty gap. It is set back to
        // VISIBLE on every percentage bind because rows are recycled.
        if(proportionsType == 0){
            holder.investmentLayout.setVisibility(View.VISIBLE);
            holder.investmentView.setText("¥" + NumberFormatter.formatDecimal(loanOrder.getInvestmentAmount(), 2));
        } else {
            holder.investmentLayout.setVisibility(View.GONE);
        }

        // The commission money is always shown, in the two-decimal yuan format, whatever the
        // proportions type.
        holder.commissionView.setText("¥" + NumberFormatter.formatDecimal(loanOrder.getCommissionMoney(), 2));

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_loan_order, p, false);
        LoanOrderViewHolder viewHolder = new LoanOrderViewHolder(rootV);
        return viewHolder;
    }

    private class LoanOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView productNameView;
        private TextView proportionView;
        private TextView timeView;
        private TextView investmentView;
        private TextView commissionView;
        private TextView nameView;
        private LinearLayout investmentLayout;

        LoanOrderViewHolder(View itemView) {
            super(itemView);
            productNameView = (TextView)itemView.findViewById(R.id.tv_name);
            proportionView = (TextView) itemView.findViewById(R.id.tv_propositon);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            investmentView = (TextView) itemView.findViewById(R.id.tv_money);
            commissionView = (TextView) itemView.findViewById(R.id.tv_commission);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_ale);
            investmentLayout = (LinearLayout) itemView.findViewById(R.id.ll_investment_ali);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens; it can be
                    // RecyclerView.NO_POSITION while a removal is pending.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
