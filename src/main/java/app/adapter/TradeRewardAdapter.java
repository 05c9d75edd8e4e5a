/*
 * Lists trade reward records: order number, settlement status, buyer nickname, paid amount,
 * purchase time, proportion and, when present, the inviter reward with its time. Money values pass
 * through buildPriceSpan, which draws the "¥" sign and the decimal part at 12 and the integer part
 * at a size chosen per field: 14 for cash and 16 for the reward. Taps on a row's container view go
 * to an optional OnDetailClickListener with the row's current position.
 */
package app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTradeReward;

import java.util.List;

import app.util.NetworkUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

public class TradeRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallTradeReward> rewardList;

    private OnDetailClickListener detailClickListener;

    public TradeRewardAdapter(Context context, List<MallTradeReward> rewardList) {
        this.context = context;
        this.rewardList = rewardList;
    }

    // Currency sign and decimals at 12, the integer part at the given size
    private SpannableString buildPriceSpan(double price, float amountSize) {
        // The text reads "¥", then the integer digits, then "." and the decimals. For "¥12.50" the
        // three spans cover [0,1) for "¥", [1,3) for "12" and [3,6) for ".50". This relies on the
        // formatted number containing a ".".
        String priceText = "¥" + NumberFormatter.formatDecimal(price, 2);
        SpannableString spannableString = new SpannableString(priceText);
        // The single-argument AbsoluteSizeSpan takes pixels, so each size is passed through
        // NetworkUtils.sp2px first.
        AbsoluteSizeSpan prefixSpan = new AbsoluteSizeSpan(NetworkUtils.sp2px(context, 12.0F));
        spannableString.setSpan(prefixSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan amountSpan = new AbsoluteSizeSpan(NetworkUtils.sp2px(context, amountSize));
        // The span ends at the decimal point, so only the digits before it take the caller's
        // larger size.
        spannableString.setSpan(amountSpan, 1, priceText.indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan suffixSpan = new AbsoluteSizeSpan(NetworkUtils.sp2px(context, 12.0F));
        spannableString.setSpan(suffixSpan, priceText.indexOf("."), priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public int getItemCount() {
        // The null check makes a missing list show as zero rows instead of throwing.
        return rewardList == null ? 0 : rewardList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardViewHolder viewHolder = (RewardViewHolder) holder;
        MallTradeReward item = rewardList.get(position);
        viewHolder.orderNo.setText(item.getOrderNo());
        // A status of 1 shows the settled label in green; any other value shows the pending label
        // in orange.
        if (item.getSettlementStatus() == 1) {
            viewHolder.statusText.setText("已结算");
            viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorAppendGreen));
        } else {
            viewHolder.statusText.setText("待结算");
            viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorAppendOrangeLight));
        }
        viewHolder.nickText.setText(item.getNickName());
        // Cash uses 14 as its integer-part size.
        viewHolder.cashText.setText(buildPriceSpan(item.getCash(), 14));
        viewHolder.purchaseTime.setText("购买时间：" + item.getCreateTime());
        // The proportion is multiplied by 100 and formatted with zero decimals, so 0.15 shows as
        // "比例：15%".
        viewHolder.proportionText.setText("比例：" + NumberFormatter.formatDecimal(Double.valueOf(item.getProportions() * 100), 0) + "%");
        // The reward block shows only when the reward is positive and the settlement time is not
        // blank. Otherwise it is hidden and both texts are cleared, so a recycled holder does not
        // show the previous record's reward.
        if (item.getInviterReward() > 0.0d && !ValidateUtils.isBlank(item.getSettlementTime())) {
            viewHolder.rewardLayout.setVisibility(View.VISIBLE);
            viewHolder.rewardTime.setText("奖励时间：" + item.getSettlementTime());
            // The reward uses 16 as its integer-part size, larger than the 14 used for cash.
            viewHolder.rewardAmount.setText(buildPriceSpan(item.getInviterReward(), 16));
        } else {
            viewHolder.rewardLayout.setVisibility(View.GONE);
            viewHolder.rewardTime.setText("");
            viewHolder.rewardAmount.setText("");
        }
    }

    public void setOnDetailClickListener(OnDetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_trade_reward, parent, false);
        return new RewardViewHolder(view);
    }

    private class RewardViewHolder extends RecyclerView.ViewHolder {
        private TextView orderNo;
        private TextView statusText;
        private TextView nickText;
        private TextView cashText;
        private TextView purchaseTime;
        private TextView proportionText;
        private TextView rewardTime;
        private TextView rewardAmount;

        private RelativeLayout container;
        private LinearLayout rewardLayout;

        RewardViewHolder(View itemView) {
            super(itemView);

            orderNo = (TextView) itemView.findViewById(R.id.trade_reward_order_no);
            statusText = (TextView) itemView.findViewById(R.id.trade_reward_status);
            nickText = (TextView) itemView.findViewById(R.id.trade_reward_order_nickname);
            cashText = (TextView) itemView.findViewById(R.id.trade_reward_order_cash);
            purchaseTime = (TextView) itemView.findViewById(R.id.trade_reward_purchase_time);
            proportionText = (TextView) itemView.findViewById(R.id.trade_reward_proportion);
            rewardTime = (TextView) itemView.findViewById(R.id.trade_reward_time);
            rewardAmount = (TextView) itemView.findViewById(R.id.trade_reward_amount);

            container = (RelativeLayout) itemView.findViewById(R.id.trade_reward_item);
            rewardLayout = (LinearLayout) itemView.findViewById(R.id.trade_reward_detail);

            // Only the container view is made clickable, not the whole item view. The position is
            // read at click time.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (detailClickListener != null) {
                        detailClickListener.onDetailClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }
}
