/*
 * Shows a list of FposTerInfo terminals, one item_fpos_terminal row each, with the terminal
 * number, an activation badge, the activation time and a commission line. onCreateViewHolder
 * builds an FposTerminalViewHolder, which finds its views and forwards row clicks to the optional
 * item listener. onBindViewHolder chooses between activated and not-activated styling based on the
 * activation state. Every view that one branch touches is also set in the other branch, so a
 * recycled row never keeps the previous terminal's text, badge or color.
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
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposTerInfo;
import listener.OnItemClickListener;

import java.util.List;

public class FposTerminalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to resolve color resources while binding.
     */
    private Context context;
    private List<FposTerInfo> terminals;

    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    public FposTerminalAdapter(Context context, List<FposTerInfo> terminals) {
        this.context = context;
        this.terminals = terminals;
    }

    @Override
    public int getItemCount() {
        return terminals.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // The cast holds because onCreateViewHolder only creates FposTerminalViewHolder for the
        // single default view type.
        FposTerminalViewHolder holder = (FposTerminalViewHolder) holder2;
        FposTerInfo fposTerInfo = terminals.get(position);
        holder.terminalNoView.setText("终端编号：" + fposTerInfo.getTerminalNo());

        int acState = fposTerInfo.getActivationState();
        // Only an activation state of 1 counts as activated. Any other value gets the gray badge
        // and the not-activated texts.
        if(acState == 1){
            holder.statusView.setText("已激活");
            holder.statusView.setBackgroundResource(R.drawable.green_fpos);
            long acTime = fposTerInfo.getActivationTime();
            // An activation time of zero or less is treated as unset and clears the line, rather
            // than formatting time zero.
            if(acTime > 0){
                holder.timeView.setText("激活时间：" + DateUtil.formatMinute(acTime));
            } else {
                holder.timeView.setText("");
            }
            // Activated rows put a plus sign before the two-decimal commission and use the
            // first-level text color. Not-activated rows show the same amount after 佣金 in the
            // third-level color.
            holder.commissionView.setText("+" + NumberFormatter.formatDecimal(fposTerInfo.getActivationCommission(), 2));
            holder.commissionView.setTextColor(ContextCompat.getColor(context, R.color.c_norm_first));
        } else {
            holder.statusView.setText("未激活");
            holder.statusView.setBackgroundResource(R.drawable.gray_fpos);
            // Here the time line repeats 未激活 instead of being cleared.
            holder.timeView.setText("未激活");
            holder.commissionView.setText("佣金" + NumberFormatter.formatDecimal(fposTerInfo.getActivationCommission(), 2));
            holder.commissionView.setTextColor(ContextCompat.getColor(context, R.color.c_norm_third));
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_fpos_terminal, p, false);
        FposTerminalViewHolder viewHolder = new FposTerminalViewHolder(rootV);
        return viewHolder;
    }

    private class FposTerminalViewHolder extends RecyclerView.ViewHolder {
        private TextView terminalNoView;
        private TextView statusView;
        private TextView commissionView;
        private TextView timeView;

        FposTerminalViewHolder(View itemView) {
            super(itemView);
            terminalNoView = (TextView) itemView.findViewById(R.id.tv_terminal_no_fpost);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
            commissionView = (TextView) itemView.findViewById(R.id.tv_commission_fpost);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; it can be RecyclerView.NO_POSITION while
                    // a removal is pending.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
