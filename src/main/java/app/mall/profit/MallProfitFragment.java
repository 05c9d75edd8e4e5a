/*
 * Shows four mall profit amounts from a MallProfitAll passed in through the fragment arguments,
 * and opens a matching list screen when a row is tapped. newInstance stores the data under the
 * "profit" key and onCreate reads it back into a field. loadData then fills the texts and decides
 * whether the bonus row and its badge show. initViews must bind the views before loadData or
 * initListener run, since both dereference those fields without null checks.
 */
package app.mall.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallProfitAll;
import com.mall.fanxun.view.profit.BonusListActivity;
import com.mall.fanxun.view.profit.mall.MallAllowanceListActivity;
import com.mall.fanxun.view.profit.mall.MallTradeListActivity;
import com.mall.fanxun.view.profit.mall.MallTrainListActivity;

import app.util.NumberFormatter;

public class MallProfitFragment
        extends base.BaseFragment
        implements View.OnClickListener
{
    private MallProfitAll profit;
    private LinearLayout tradeLayout;
    private TextView tradeText;
    private LinearLayout trainLayout;
    private TextView trainText;
    private LinearLayout allowanceLayout;
    private TextView allowanceText;
    private LinearLayout bonusLayout;
    private TextView bonusText;
    private ImageView bonusBadge;
    
    /**
     * The data goes into the arguments bundle rather than a field, so the framework restores it if
     * it recreates the fragment; onCreate reads it back under the same "profit" key.
     */
    public static MallProfitFragment newInstance(MallProfitAll data)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profit", data);
        MallProfitFragment fragment = new MallProfitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.rt_fragment_mall_profit;
    }
    
    @Override
    protected void loadData()
    {
        // A null profit falls through to showing zero amounts and hiding the bonus row.
        if (profit != null)
        {
            // Each amount is formatted with 2 as the decimal-places argument and prefixed with the
            // yuan sign.
            tradeText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(profit.getTradeCommission()), 2));
            trainText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(profit.getTrainingReward()), 2));
            allowanceText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(profit.getManageReward()), 2));
            bonusText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(profit.getActivitiesReward()), 2));
            int unApply = profit.getUnApply();
            // The bonus row shows when the activities reward is positive or unApply is 1; for
            // example, a reward of 0 with unApply 1 still shows the row, with its badge.
            if ((profit.getActivitiesReward() > 0.0D) || (unApply == 1))
            {
                bonusLayout.setVisibility(View.VISIBLE);
                // Only unApply equal to 1 shows the badge; a reward of 5.0 with unApply 0 shows
                // the row without it.
                if (unApply == 1)
                    bonusBadge.setVisibility(View.VISIBLE);
                else {
                    bonusBadge.setVisibility(View.GONE);
                }
            } else {
                bonusLayout.setVisibility(View.GONE);
            }
        }
        else {
            tradeText.setText("¥0.00");
            trainText.setText("¥0.00");
            allowanceText.setText("¥0.00");
            bonusText.setText("¥0.00");
            bonusLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void initListener() {
        tradeLayout.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        allowanceLayout.setOnClickListener(this);
        bonusLayout.setOnClickListener(this);
    }
    
    @Override
    protected void initViews(View view) {
        tradeLayout = ((LinearLayout)view.findViewById(R.id.ll_profit_trade));
        tradeText = ((TextView)view.findViewById(R.id.tv_profit_trade));
        trainLayout = ((LinearLayout)view.findViewById(R.id.ll_profit_train));
        trainText = ((TextView)view.findViewById(R.id.tv_profit_train));
        allowanceLayout = ((LinearLayout)view.findViewById(R.id.ll_profit_allowance));
        allowanceText = ((TextView)view.findViewById(R.id.tv_profit_allowance));
        bonusLayout = ((LinearLayout)view.findViewById(R.id.ll_profit_bonus));
        bonusText = ((TextView)view.findViewById(R.id.tv_profit_bonus));
        bonusBadge = ((ImageView)view.findViewById(R.id.iv_balance_badge));
        // The badge starts hidden, and only loadData can make it visible.
        bonusBadge.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        Intent intent;

        // Dispatches on the tapped view's id, which is one of the four row layouts registered in
        // initListener.
        switch (view.getId()) {
            case R.id.ll_profit_trade:
                startActivity(new Intent(getActivity(), MallTradeListActivity.class));
                break;
            case R.id.ll_profit_train:
                startActivity(new Intent(getActivity(), MallTrainListActivity.class));
                break;
            case R.id.ll_profit_allowance:
                startActivity(new Intent(getActivity(), MallAllowanceListActivity.class));
                break;
            case R.id.ll_profit_bonus:
                intent = new Intent(getActivity(), BonusListActivity.class);
                // Only the bonus screen receives an extra, bonusType 2.
                intent.putExtra("bonusType", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; if the stored value is null, loadData shows
        // zeros.
        profit = ((MallProfitAll)getArguments().getSerializable("profit"));
    }
}
