/*
 * Shows merchant upgrade reward records in a RecyclerView, one layout_nocard_upgrade row per
 * NocardUpgrade. Each row has the merchant code, merchant name, reward amount, reward type and
 * order time. onBindViewHolder turns the numeric reward type and timestamp into text and clears a
 * field when its value is not recognised. Row taps go to the optional OnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardUpgrade;
import listener.OnItemClickListener;
import app.util.DateUtil;
import app.util.NumberFormatter;

import java.util.List;

/**
 * 无卡升级列表Adapter
 *
 */
public class NocardUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<NocardUpgrade> upgrades;   //升级列表

    /**
     * 构造
     */
    public NocardUpgradeAdapter(Context context, List<NocardUpgrade> upgrades) {
        this.upgrades = upgrades;
    }

    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
        // upgrades must be non-null; the list is used as passed in.
        return this.upgrades.size();
    }

    /**
     * 条目类型（按情况设置）
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        NocardUpgrade upgrade = upgrades.get(position);
        viewHolder.merchantCodeView.setText("商户编号:" + upgrade.getHpMerCode());
        // The reward is passed to formatDecimal with 2 as the decimal count and followed by 元.
        viewHolder.rewardView.setText(NumberFormatter.formatDecimal(upgrade.getRewardMoney(), 2)
                + "元");
        viewHolder.merchantNameView.setText("商户姓名：" + upgrade.getRealName());
        int rewardType = upgrade.getRewardType();
        // Type 0 shows as 商户升级 and 1 as 商户达标. Any other value clears the text, which also removes
        // a label a reused holder might still carry.
        if (rewardType == 0) {
            viewHolder.rewardTypeView.setText("商户升级");
        } else if (rewardType == 1) {
            viewHolder.rewardTypeView.setText("商户达标");
        } else {
            viewHolder.rewardTypeView.setText("");
        }
        long orderTime = upgrade.getOrderTime();
        // Only positive timestamps are formatted by DateUtil.formatMinute; 0 or below shows as
        // empty text.
        if (orderTime > 0) {
            viewHolder.orderTimeView.setText(DateUtil.formatMinute(orderTime));
        } else {
            viewHolder.orderTimeView.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_nocard_upgrade, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView merchantCodeView;      //商户编号
        private TextView rewardTypeView;        //奖励类型
        private TextView rewardView;            //奖励金额
        private TextView merchantNameView;      //商户姓名
        private TextView orderTimeView;         //订单时间

        ViewHolder(View v) {
            super(v);
            merchantCodeView = (TextView) v.findViewById(R.id.hpMerCode);
            rewardTypeView = (TextView) v.findViewById(R.id.rewardType);
            rewardView = (TextView) v.findViewById(R.id.reward);
            merchantNameView = (TextView) v.findViewById(R.id.merchantName);
            orderTimeView = (TextView) v.findViewById(R.id.time);
            // The click listener is set once per holder and reads itemClickListener at click time,
            // so setOnItemClickListener works before or after rows are created.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
