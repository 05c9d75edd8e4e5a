/*
 * Lists merchant upgrade reward records in a RecyclerView. onCreateViewHolder inflates a row, and
 * UpgradeHolder caches its text views and wires the row click to the listener field.
 * onBindViewHolder fills the merchant code, reward amount, names, a reward-type label and the
 * order time from the record at that position. The listener is looked up on each click, so
 * setOnItemClickListener can be called at any time.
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
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardUpgrade;
import listener.OnItemClickListener;

import java.util.List;

/**
 * 商户升级列表
 */

public class MerchantUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NocardUpgrade> upgrades;
    private OnItemClickListener listener;

    public MerchantUpgradeAdapter(Context context, List<NocardUpgrade> upgrades) {
        this.upgrades = upgrades;
    }

    @Override
    public int getItemCount() {
        return upgrades.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpgradeHolder upgradeHolder = (UpgradeHolder)holder;
        NocardUpgrade upgrade = upgrades.get(position);
        // The merchant code gets a fixed text prefix, and the reward is formatted to two decimals
        // with a yuan suffix.
        upgradeHolder.merchantCode.setText("商户编号:"+ upgrade.getHpMerCode());
        upgradeHolder.rewardAmount.setText(NumberFormatter.formatDecimal(upgrade.getRewardMoney(), 2)+"元");
        upgradeHolder.merchantName.setText(upgrade.getMerName());
        upgradeHolder.realName.setText(upgrade.getRealName());
        int type = upgrade.getRewardType();
        // Reward type 0 is an upgrade and 1 is meeting the target. Any other value blanks the
        // label so recycled rows do not keep old text.
        if (type == 0) {
            upgradeHolder.typeLabel.setText("商户升级");
        } else if (type == 1) {
            upgradeHolder.typeLabel.setText("商户达标");
        } else {
            upgradeHolder.typeLabel.setText("");
        }
        long time = upgrade.getOrderTime();
        // A non-positive time is treated as absent and shown as empty text. Otherwise the long
        // value is passed to DateUtil.formatMinute.
        if (time > 0) {
            upgradeHolder.orderTime.setText(DateUtil.formatMinute(time));
        } else {
            upgradeHolder.orderTime.setText("");
        }
    }

    /**
     * Replaces the previous listener; null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_item_merchant_upgrade, parent, false);
        return new UpgradeHolder(root);
    }

    private class UpgradeHolder extends RecyclerView.ViewHolder {
        private TextView merchantCode;
        private TextView typeLabel;
        private TextView rewardAmount;
        private TextView merchantName;
        private TextView realName;
        private TextView orderTime;
        UpgradeHolder(View itemView) {
            super(itemView);
            merchantCode = (TextView)itemView.findViewById(R.id.merchant_code_text);
            typeLabel = (TextView)itemView.findViewById(R.id.type_label);
            rewardAmount = (TextView)itemView.findViewById(R.id.reward_amount_text);
            merchantName = (TextView)itemView.findViewById(R.id.merchant_name_text);
            realName = (TextView)itemView.findViewById(R.id.real_name);
            orderTime = (TextView)itemView.findViewById(R.id.create_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is taken at click time through getAdapterPosition, which
                        // tracks inserts and removals since binding.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
