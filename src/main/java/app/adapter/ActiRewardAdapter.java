/*
 * Feeds a RecyclerView with reward entries. onCreateViewHolder inflates one row layout,
 * RewardViewHolder looks up its text views once, and onBindViewHolder fills them from the
 * ActiReward at the bound position. The list given to the constructor is held by reference, so its
 * current size and contents are read on every count and bind. Row taps go to whichever
 * OnItemClickListener is set at tap time, so the setter may be called before or after rows exist.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ActiReward;

import app.util.DateUtil;
import app.util.NumberFormatter;
import listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ActiRewardAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ActiReward> rewards;
    private OnItemClickListener onItemClickListener;

    public ActiRewardAdapter(Context context, List<ActiReward> rewards) {
        this.rewards = rewards;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the default view type, so onCreateViewHolder always builds a
        // RewardViewHolder and the cast in onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RewardViewHolder holder = (RewardViewHolder) viewHolder;
        ActiReward reward = rewards.get(position);
        holder.prizeNameView.setText(reward.getPrizeName());
        // A createTime of 0 or less clears the text, because a recycled holder would otherwise
        // keep its previous row's time.
        long time = reward.getCreateTime();
        if (time > 0) {
            // A new "MM-dd HH:mm" formatter in the China locale is created on each bind.
            holder.timeView.setText(DateUtil.formatWith(time,
                    new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)));
        } else {
            holder.timeView.setText("");
        }
        // Both amount views show the same money value, formatted with 2 as the second argument and
        // followed by "元".
        holder.amountTopView.setText(NumberFormatter.formatDecimal(
                reward.getMoney(), 2) + "元");
        holder.amountBottomView.setText(NumberFormatter.formatDecimal(
                reward.getMoney(), 2) + "元");
        // A userStatus of 2 shows the prompt and an enabled blue "领取" button. Any other status
        // clears the prompt and sets the button from applyStatus: gray "已领取" for 1, blue "去领取"
        // otherwise.
        if (reward.getUserStatus() == 2) {
            holder.statusView.setText("成为示例付合伙人可领取");
            holder.actionButton.setText("领取");
            holder.actionButton.setBackgroundResource(R.drawable.shape_rectangle_blue_radius5);
            holder.actionButton.setEnabled(true);
        } else {
            holder.statusView.setText("");
            if (reward.getApplyStatus() == 1) {
                holder.actionButton.setText("已领取");
                holder.actionButton.setBackgroundResource(R.drawable.shape_rectangle_gray_radius5);
            } else {
                holder.actionButton.setText("去领取");
                holder.actionButton.setBackgroundResource(R.drawable.shape_rectangle_blue_radius5);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_fortune_reward, parent, false);
        return new RewardViewHolder(itemView);
    }

    private class RewardViewHolder extends
            RecyclerView.ViewHolder {

        private TextView amountTopView;
        private TextView amountBottomView;
        private TextView statusView;
        private TextView actionButton;
        private TextView prizeNameView;
        private TextView timeView;

        RewardViewHolder(View itemView) {
            super(itemView);
            amountTopView = (TextView) itemView.findViewById(R.id.tv_amount_top);
            amountBottomView = (TextView) itemView.findViewById(R.id.tv_amount_bottom);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            actionButton = (TextView) itemView.findViewById(R.id.btn_action);
            prizeNameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            TextView typeView = (TextView) itemView
                    .findViewById(R.id.tv_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while updates are
                        // pending, so listeners must check it before indexing the list.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
