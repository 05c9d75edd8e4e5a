/*
 * Renders LoanAllowance records as rows with nickname, product name, a proxy-level title,
 * commission, subsidy and creation time. onBindViewHolder maps each record onto six TextViews that
 * LoanAllowanceViewHolder looks up once. It falls back to empty text for a blank nickname, an
 * unknown level or a non-positive timestamp. Row taps go to the OnItemClickListener if one has
 * been set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanAllowance;

import java.util.Date;
import java.util.List;
import listener.OnItemClickListener;

public class LoanAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied; the caller must notify the adapter after changing it.
     */
    private List<LoanAllowance> allowances;
    private OnItemClickListener clickListener;

    public LoanAllowanceAdapter(Context context, List<LoanAllowance> allowances) {
        this.allowances = allowances;
    }

    @Override
    public int getItemCount() {
        return allowances.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LoanAllowanceViewHolder nViewHolder = (LoanAllowanceViewHolder) holder;

        LoanAllowance allowance = allowances.get(position);

        String nickName = allowance.getNickName();
        // Both branches set text, which matters because holders are recycled: without the else, a
        // row with a blank nickname would keep the previous row's name.
        if(ValidateUtils.isBlank(nickName))
            nViewHolder.nickName.setText("");
        else
            nViewHolder.nickName.setText(nickName);

        nViewHolder.productName.setText(allowance.getProductName());

        // Levels 1 to 4 each map to one title. Any other value, including 0, clears the label. For
        // example, level 3 shows 合伙人 and level 7 shows nothing.
        int level = allowance.getProxyLevel();
        if(level==1){
            nViewHolder.levelText.setText("分公司");
        }else if(level==2){
            nViewHolder.levelText.setText("总监");
        }else if(level==3){
            nViewHolder.levelText.setText("合伙人");
        }else if(level==4){
            nViewHolder.levelText.setText("实习生");
        }else{
            nViewHolder.levelText.setText("");
        }


        // Both amounts get a ¥ prefix and go through NumberFormatter.formatDecimal with 2 as the
        // digit argument.
        nViewHolder.commission.setText("¥"+NumberFormatter.formatDecimal(allowance.getCommissionMoney(), 2));
        nViewHolder.subsidy.setText("¥"+NumberFormatter.formatDecimal(allowance.getSubsidy(), 2));


        // A createTime of 0 or less counts as unset and is shown as empty. Otherwise it is wrapped
        // in a Date, so it is taken as milliseconds since the epoch.
        if(allowance.getCreateTime()>0){
            nViewHolder.createTime.setText(DateUtil.format(new Date(allowance.getCreateTime())));
        }else{
            nViewHolder.createTime.setText("");
        }


    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_allowance, parent, false);
        return new LoanAllowanceViewHolder(v);
    }

    private class LoanAllowanceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated view, so binding only sets text and never searches the view
         * hierarchy again.
         */
        private TextView createTime,productName,levelText,commission,subsidy,nickName;

        LoanAllowanceViewHolder(View view) {
            super(view);

            createTime = view.findViewById(R.id.text_time);
            productName = view.findViewById(R.id.loan_allowance_product_name);
            levelText = view.findViewById(R.id.text_level);
            commission = view.findViewById(R.id.text_amount);
            subsidy = view.findViewById(R.id.text_money);
            nickName = view.findViewById(R.id.text_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects any list changes
                    // made after binding.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
