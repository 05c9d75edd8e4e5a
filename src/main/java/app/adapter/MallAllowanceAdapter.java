/*
 * Lists allowance records. Each row shows a date, an agent name, a commission and an inviter
 * reward, plus a nested vertical list of the record's goods. Each bind creates a new
 * AllowanceGoodsAdapter for that row's goods, while the nested RecyclerView's layout manager and
 * scroll settings are set once per holder. Only taps on a row's detail area are reported, through
 * an optional OnDetailClickListener with the adapter position; the rest of the row reports no
 * clicks.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallAllowance;

import java.util.Date;
import java.util.List;

import app.util.DateUtil;
import app.util.NumberFormatter;

public class MallAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnDetailClickListener detailListener;
    private Context context;
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<MallAllowance> allowances;

    public MallAllowanceAdapter(Context context, List<MallAllowance> allowances) {
        this.context = context;
        this.allowances = allowances;

    }

    @Override
    public int getItemCount() {
        return allowances == null ? 0 : allowances.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MallAllowance allowance;
        MallAllowanceHolder allowanceHolder = (MallAllowanceHolder) holder;
        AllowanceGoodsAdapter goodsAdapter;

        allowance = allowances.get(position);
        // The top divider is hidden on the first row only. Both branches set visibility because a
        // recycled holder may still carry the other state.
        if (position == 0) {
            allowanceHolder.divider.setVisibility(View.GONE);
        } else {
            allowanceHolder.divider.setVisibility(View.VISIBLE);
        }
        long createTime = allowance.getCreateTime();
        // Times of zero or less leave the date text empty.
        if (createTime > 0) {
            allowanceHolder.dateText.setText(DateUtil.format(new Date(createTime)));
        } else {
            allowanceHolder.dateText.setText("");
        }
        allowanceHolder.agentName.setText(allowance.getAgentName());

        // A new goods adapter on each bind replaces whatever goods the recycled holder showed
        // before, so no stale inner rows remain.
        goodsAdapter = new AllowanceGoodsAdapter(context, allowance.getGoodsList(), false);
        allowanceHolder.goodsRecycler.setAdapter(goodsAdapter);

        // Both amounts are passed to NumberFormatter with 2 as the decimal count and prefixed with
        // a yuan sign.
        allowanceHolder.commissionText.setText("¥" + NumberFormatter.formatDecimal(allowance.getCommission(), 2));
        allowanceHolder.inviterRewardText.setText("¥" + NumberFormatter.formatDecimal(allowance.getInviterReward(), 2));
    }

    public void setOnDetailClickListener(OnDetailClickListener detailListener) {
        this.detailListener = detailListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_allowance, parent, false);
        return new MallAllowanceHolder(view);
    }

    /**
     * Fired only from the detail area. The position comes from getAdapterPosition and may be
     * RecyclerView.NO_POSITION while the list is updating.
     */
    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }

    private class MallAllowanceHolder extends RecyclerView.ViewHolder {

        private RecyclerView goodsRecycler;
        private RelativeLayout detailArea;
        private ImageView divider;
        private TextView inviterRewardText;
        private TextView commissionText;
        private TextView dateText;
        private TextView agentName;

        MallAllowanceHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.time);
            agentName = itemView.findViewById(R.id.agentName);
            commissionText = itemView.findViewById(R.id.commissionText);
            inviterRewardText = itemView.findViewById(R.id.inviterRewardText);
            detailArea = itemView.findViewById(R.id.detailArea);
            divider = itemView.findViewById(R.id.topDivider);
            goodsRecycler = itemView.findViewById(R.id.goodsRecycler);
            // The inner list gets its own vertical layout manager. Turning off nested scrolling
            // leaves scrolling to the outer list, and turning off focus on touch keeps the inner
            // list from taking focus when touched.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            goodsRecycler.setNestedScrollingEnabled(false);
            goodsRecycler.setFocusableInTouchMode(false);

            detailArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailListener != null) {
                        detailListener.onDetailClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
