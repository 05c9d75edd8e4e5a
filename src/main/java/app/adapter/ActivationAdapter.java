/*
 * Shows a list of terminal activation records in a RecyclerView, with one inflated row for each
 * entry of the list given to the constructor. onBindViewHolder copies the entry at that position
 * into the row: its terminal number, its name in brackets, its commission with a plus sign, and
 * its activation time. Each row's click handler reads the adapter's listener field when the click
 * happens, so setOnItemClickListener works whether it is called before or after rows are built.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;
import app.util.DateUtil;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalActivateLower;

import java.util.Date;
import java.util.List;

public class ActivationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is stored by reference and getItemCount reads its size on every call, so a caller
     * that changes the list must notify the adapter.
     */
    private List<TerminalActivateLower> lowers;
    private OnItemClickListener itemClickListener;

    public ActivationAdapter(Context context, List<TerminalActivateLower> lowers) {
        this.lowers = lowers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activation_list, parent, false);
        return new ActivationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivationHolder activationHolder = (ActivationHolder) holder;
        TerminalActivateLower lower = lowers.get(position);
        activationHolder.terminalNoView.setText(lower.getTerminalNo());
        activationHolder.nameView.setText("[" + lower.getActivationName() + "]");
        // The commission gets a leading plus sign and is rendered with two decimal places by
        // NumberFormatter.formatDecimal.
        activationHolder.commissionView.setText("+" + NumberFormatter.formatDecimal(lower.getActivationCommission(), 2));
        long activationTime = lower.getActivationTime();
        // A time of zero or less counts as unset. In that case the label is cleared rather than
        // left alone, because a recycled row would otherwise keep the previous entry's date.
        if (activationTime > 0) {
            activationHolder.dateView.setText("激活时间：" + DateUtil.format(new Date(activationTime)));
        } else {
            activationHolder.dateView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ActivationHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView terminalNoView;
        private TextView commissionView;
        private TextView nameView;

        ActivationHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date_view);
            terminalNoView = itemView.findViewById(R.id.terminal_no_view);
            commissionView = itemView.findViewById(R.id.money_view);
            nameView = itemView.findViewById(R.id.name_view);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at click time, so the index reported to the
                        // listener matches the row's current place in the list.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
