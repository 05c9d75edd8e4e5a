/*
 * Binds terminal records to RecyclerView rows showing the terminal number, employee name,
 * activation state and time, commission and a refund marker. onCreateViewHolder inflates one row
 * layout. TerminalHolder caches its views and forwards clicks, with the position at click time, to
 * the listener field. onBindViewHolder styles each row by its activation state. The list is read
 * by reference, so callers must notify the adapter after changing it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalInfo;
import listener.OnItemClickListener;

import java.util.List;

public class TerminalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<TerminalInfo> terminals;
    /**
     * Needed to resolve the green and orange colors while binding.
     */
    private Context context;

    public TerminalAdapter(Context context, List<TerminalInfo> terminals) {
        this.context = context;
        this.terminals = terminals;
    }

    @Override
    public int getItemCount() {
        return terminals.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use the default view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerminalHolder terminalHolder = (TerminalHolder)holder;
        TerminalInfo terminal = terminals.get(position);
        terminalHolder.terminalNo.setText("终端编号："+terminal.getTerminalNo());
        String employeeName = terminal.getEmployeeName();
        // A blank name is written as empty text so a recycled row does not show the previous
        // employee.
        if (!ValidateUtils.isBlank(employeeName)) {
            terminalHolder.employeeName.setText(employeeName);
        } else {
            terminalHolder.employeeName.setText("");
        }
        //退款金额
        double refundMoney = terminal.getRefundMoney();
        // The refund label is visible only when the refund is positive; its color follows the
        // activation state below.
        if (refundMoney > 0) {
            terminalHolder.refundLabel.setVisibility(View.VISIBLE);
        } else {
            terminalHolder.refundLabel.setVisibility(View.GONE);
        }
        // State 1 means activated, and any other value counts as not activated. So every row gets
        // a status label, a background and colors from one of the two branches.
        if (terminal.getActivationState() == 1) { //1：已激活
            terminalHolder.activationStatus.setText("已激活");
            terminalHolder.activationStatus.setBackgroundResource(R.drawable.bg_label_green);
            // A non-positive activation time is treated as unknown and shown as empty text.
            if (terminal.getActivationTime() > 0) {
                terminalHolder.activationTime.setText("激活时间："+DateUtil.formatMinute(terminal.getActivationTime()));
            } else {
                terminalHolder.activationTime.setText("");
            }
            // The shown amount adds the refund to the activation commission. For example, a
            // commission of 50 plus a refund of 20 formats 70, shown with a plus sign in green.
            terminalHolder.commissionText.setText("+"+NumberFormatter.formatDecimal((terminal.getActivationCommission()+refundMoney), 2));
            terminalHolder.commissionText.setTextColor(ContextCompat.getColor(context, R.color.green_normal));
            terminalHolder.refundLabel.setTextColor(ContextCompat.getColor(context, R.color.green_normal));
        } else { //未激活
            terminalHolder.activationStatus.setText("未激活");
            terminalHolder.activationStatus.setBackgroundResource(R.drawable.bg_label_orange);
            terminalHolder.activationTime.setText("");
            // Rows that are not activated show the same sum with a commission prefix in orange,
            // and always clear the activation time.
            terminalHolder.commissionText.setText("佣金"+NumberFormatter.formatDecimal((terminal.getActivationCommission()+refundMoney), 2));
            terminalHolder.commissionText.setTextColor(ContextCompat.getColor(context, R.color.orange_normal));
            terminalHolder.refundLabel.setTextColor(ContextCompat.getColor(context, R.color.orange_normal));
        }
    }

    /**
     * Replacing or clearing the listener also affects existing rows, since holders read this field
     * on each click.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_item_terminal, parent, false);
        return new TerminalHolder(root);
    }

    private class TerminalHolder extends RecyclerView.ViewHolder {
        private TextView terminalNo;
        private TextView activationStatus;
        private TextView employeeName;
        private TextView commissionText;
        private TextView activationTime;
        private TextView refundLabel;
        TerminalHolder(View itemView) {
            super(itemView);
            terminalNo = (TextView)itemView.findViewById(R.id.terminal_text);
            activationStatus = (TextView)itemView.findViewById(R.id.status_text);
            employeeName = (TextView)itemView.findViewById(R.id.real_name);
            commissionText = itemView.findViewById(R.id.commission_text);
            activationTime = (TextView)itemView.findViewById(R.id.create_time);
            refundLabel = itemView.findViewById(R.id.refund_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
