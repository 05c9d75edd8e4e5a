/*
 * Lists TransferTerminalAgent records in item_transfer_agent rows, showing the nickname, phone,
 * total terminal count and not-activated count, with a check mark for choosing agents. Whether an
 * agent can be given terminals decides the row background and which check icon is used. Only
 * eligible agents show their choose flag. The adapter reads the choose flag but never sets it; row
 * clicks are forwarded with their position to the optional item listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TransferTerminalAgent;
import listener.OnItemClickListener;

import java.util.List;

public class TransferAgentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransferTerminalAgent> agents;
    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    /**
     * The context argument is not stored; only the list reference is kept, so changes to it show
     * after a notify call.
     */
    public TransferAgentAdapter(Context context, List<TransferTerminalAgent> agents) {
        this.agents = agents;
    }

    @Override
    public int getItemCount() {
        return agents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        AgentViewHolder holder = (AgentViewHolder) holder2;
        TransferTerminalAgent agent = agents.get(position);
        holder.nickNameView.setText(agent.getNickName());
        holder.phoneView.setText(agent.getPhone());
        // Shown as 总终端(台)： followed by the count, so 12 terminals reads 总终端(台)：12.
        holder.terminalNumView.setText("总终端(台)：" + agent.getTeminalNum());
        holder.activationNumView.setText("未激活(台)：" + agent.getActivationNum());

        // Only a value of 1 makes an agent eligible. Both branches set the background and the
        // check icon on every bind, so a recycled row never keeps another agent's styling.
        if(agent.getCanGiveTerminal() == 1){//可以赠送终端
            holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            if (agent.isChoose()) {
                holder.checkIcon.setBackgroundResource(R.drawable.ico_selected);
            } else {
                holder.checkIcon.setBackgroundResource(R.drawable.ico_unselected);
            }
        } else {//不可以赠送终端
            // Ineligible rows always get the disabled check icon, whatever their choose flag
            // holds.
            holder.rootLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            holder.checkIcon.setBackgroundResource(R.drawable.ico_unselected_u);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_transfer_agent, p, false);
        AgentViewHolder viewHolder = new AgentViewHolder(rootV);
        return viewHolder;
    }

    private class AgentViewHolder extends RecyclerView.ViewHolder {

        private TextView nickNameView;
        private TextView phoneView;
        private TextView terminalNumView;
        private TextView activationNumView;
        private ImageView checkIcon;
        private LinearLayout rootLayout;

        AgentViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_ta);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            nickNameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_ta);
            terminalNumView = (TextView) itemView.findViewById(R.id.tv_terminal_num_ta);
            activationNumView = (TextView) itemView.findViewById(R.id.tv_activation_ta);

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
