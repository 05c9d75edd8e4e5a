/*
 * Lists reward records. Each row shows a creation date, the reward amount, a description built
 * from a friend's nickname and the amount, and a state label. State 0 shows the unclaimed label in
 * one color plus an expiry countdown; any other state shows the expired label in another color and
 * hides the countdown. Row taps are passed to an optional item click listener with the adapter
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.UnreceiveProfit;

import java.util.Date;
import java.util.List;

import listener.OnItemClickListener;
import app.util.DateUtil;
import app.util.NumberFormatter;

public class UnreceiveProfitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<UnreceiveProfit> profits;

    /**
     * Needed at bind time to resolve the state label colors through ContextCompat.
     */
    private Context context;

    public UnreceiveProfitAdapter(Context context, List<UnreceiveProfit> profits) {
        this.context = context;
        this.profits = profits;
    }

    @Override
    public int getItemCount() {
        return profits.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UnreceiveProfit profit;
        UnreceiveProfitHolder profitHolder = (UnreceiveProfitHolder) holder;

        profit = profits.get(position);
        // A zero or negative time leaves the date blank; the text is cleared explicitly so a
        // recycled row does not keep an old date.
        long createTime = profit.getCreateTime();
        if (createTime > 0) {
            profitHolder.dateText.setText(DateUtil.format(new Date(createTime)));
        } else {
            profitHolder.dateText.setText("");
        }
        // The reward is formatted by NumberFormatter to two decimals and followed by the yuan
        // label.
        profitHolder.rewardText.setText(NumberFormatter.formatDecimal(profit.getRewardMoney(), 2) + "元");
        // Here the amount is joined as the double's default string rather than through
        // NumberFormatter, so a reward of 5.0 reads "5.0" in the description.
        profitHolder.descText.setText("您的好友" + profit.getNickName() + "成为闪电宝合伙人，开通闪电宝合伙人，" +
                "将获得" + profit.getRewardMoney() + "元培训费");
        // Only state 0 gets the countdown; every other value gets the expired label and hides the
        // expiry layout.
        if (profit.getState() == 0) {
            profitHolder.stateText.setText("待领取");
            profitHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.colorStateDisagree));
            profitHolder.expireLayout.setVisibility(View.VISIBLE);
            // lastTime is multiplied by 1000L, so 3600 is passed on as 3,600,000. The long literal
            // makes the product a long, so a large int value cannot overflow.
            profitHolder.expireText.setText(DateUtil.formatDuration(profit.getLastTime() * 1000L) + "后过期");
        } else {
            profitHolder.stateText.setText("已过期");
            profitHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.colorStateApplying));
            profitHolder.expireLayout.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unreceive_profit, parent, false);
        return new UnreceiveProfitHolder(view);
    }

    private class UnreceiveProfitHolder extends RecyclerView.ViewHolder {

        private LinearLayout expireLayout;
        private TextView expireText;
        private TextView rewardText;
        private TextView descText;
        private TextView stateText;
        private TextView dateText;

        UnreceiveProfitHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.time);
            stateText = itemView.findViewById(R.id.stateText);
            descText = itemView.findViewById(R.id.descText);
            rewardText = itemView.findViewById(R.id.rewardText);
            expireText = itemView.findViewById(R.id.expireText);
            expireLayout = itemView.findViewById(R.id.expireLayout);

            // The listener is read at click time, so it may be set after rows are created. The
            // position may be RecyclerView.NO_POSITION during an update.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
