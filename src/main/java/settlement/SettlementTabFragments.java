package settlement;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import base.BaseFragment;

import app.util.AgentNavigator;

import com.mall.fanxun.R;
import com.mall.fanxun.view.business.spos.SposEntryActivity;
import com.mall.fanxun.view.business.spos.SposManageMerListActivity;

/**
 * Third page of the business screen: the merchant settlement entries. It opens merchant entry
 * (corporate or tiny settlement), the list of entries under review and the list of approved
 * merchants. Every tap passes the same login and verification gates as the Flash-POS cards.
 */
public class SettlementTabFragments extends BaseFragment implements View.OnClickListener {
    private LinearLayout merEntryLayout;
    private LinearLayout entryManageLayout;
    private LinearLayout merManageLayout;

    public static SettlementTabFragments newInstance() {
        return new SettlementTabFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settlement_tab;
    }

    @Override
    protected void initViews(View view) {
        this.merEntryLayout = (LinearLayout) view.findViewById(R.id.merEntryLayout);
        this.entryManageLayout = (LinearLayout) view.findViewById(R.id.entryManageLayout);
        this.merManageLayout = (LinearLayout) view.findViewById(R.id.merManageLayout);
    }

    @Override
    protected void initListener() {
        this.merEntryLayout.setOnClickListener(this);
        this.entryManageLayout.setOnClickListener(this);
        this.merManageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!AgentNavigator.checkLoggedIn(getActivity())) return;
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            AgentNavigator.showPaymentPartnerApply(getActivity());
            return;
        }
        switch (view.getId()) {
            case R.id.merEntryLayout:
                startActivity(new Intent(getActivity(), SposEntryActivity.class));
                break;
            case R.id.entryManageLayout:
                // Without an audit status the list shows the entries not yet approved (进件管理).
                startActivity(new Intent(getActivity(), SposManageMerListActivity.class));
                break;
            case R.id.merManageLayout:
                // Status 3 is approved: the list shows the merchants (商户管理).
                Intent intent = new Intent(getActivity(), SposManageMerListActivity.class);
                intent.putExtra("sposAuditStatus", 3);
                startActivity(intent);
                break;
        }
    }
}
