/*
 * Builds the agent home screen: it binds card and shortcut views, routes each tap through
 * AgentNavigator checks to the matching payment screen, and fills the card labels from server
 * responses. initViews must run before initListener, because the listener setup uses fields that
 * only initViews assigns. The three Scode cards share openScodeActivity, which picks a screen from
 * an integer code. Each load method writes a zero or not-applied text and returns without a
 * request when isZhongduanAgent is false. Otherwise it sends one ApiClient GET whose callback
 * checks a ResultInfo and rewrites a single TextView, and keeps the old text when the result is
 * not OK or cannot be parsed.
 */
package app.agent.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseFragment;

import app.net.callback.StringRequestListener;
import response.HttpResponse;

import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposOrder;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalApplyOrder;
import com.mall.fanxun.view.business.payment.fpos.FposDescActivity;
import com.mall.fanxun.view.business.payment.fpos.FposTerListActivity;
import com.mall.fanxun.view.business.payment.nocard.NocardMerchantListActivity;
import com.mall.fanxun.view.business.payment.scode.ScodeActivity;
import com.mall.fanxun.view.business.payment.scode.ScodeMerchantInviteActivity;
import com.mall.fanxun.view.business.payment.scode.ScodeTerListActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalApplyActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalInviteListActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalListActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalTeamPartnerActivity;
import com.mall.fanxun.view.business.payment.sdb.TransferTerminalAgentListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Agent home screen. Every tap must pass a login check, and most also a verification check, before
 * going on. onResume refreshes the counts and application statuses shown on the cards.
 */
public class AgentHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * initViews looks these views up once. initListener binds the clickable ones to this fragment,
     * and the load methods rewrite the text ones on every resume.
     */
    private TextView inviteTerminalView;
    private TextView teamView;
    private TextView shareView;
    private LinearLayout terminalListLayout;
    private LinearLayout terminalApplyLayout;
    private LinearLayout transferLayout;
    private TextView terminalApplyStatusText;
    /**
     * Used only for visibility: initViews hides it and updateCanGiveVisibility may show it, and it
     * never gets a click listener here.
     */
    private LinearLayout fposCanGiveLayout;
    private TextView sdbTerminalCountText;
    private TextView noncardMerchantCountText;
    private LinearLayout nocardMerchantLayout;
    private LinearLayout noncardLayout;
    /**
     * Shows two numbers at once, the total terminal count and the activated count, both taken from
     * one response.
     */
    private TextView fposTerminalTotalText;
    private LinearLayout fposTerminalLayout;
    private TextView scodeMerchantCountText;
    private LinearLayout scodeLayout;
    private TextView fposApplyStatusText;
    private LinearLayout fposDescLayout;
    private LinearLayout scodeTerminalLayout;
    private LinearLayout scodeMerchantLayout;

    /**
     * Creates the fragment without an arguments bundle; everything it shows is read at runtime
     * from views, AgentNavigator and the server.
     */
    public static AgentHomeFragment newInstance() {
        AgentHomeFragment agentHomeFragment = new AgentHomeFragment();
        return agentHomeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.agent_home_layout;
    }

    @Override
    protected void initListener() {
        this.inviteTerminalView.setOnClickListener(this);
        this.teamView.setOnClickListener(this);
        this.shareView.setOnClickListener(this);
        this.terminalListLayout.setOnClickListener(this);
        this.terminalApplyLayout.setOnClickListener(this);
        this.transferLayout.setOnClickListener(this);
        this.nocardMerchantLayout.setOnClickListener(this);
        this.noncardLayout.setOnClickListener(this);
        this.fposTerminalLayout.setOnClickListener(this);
        this.fposDescLayout.setOnClickListener(this);
        this.scodeTerminalLayout.setOnClickListener(this);
        this.scodeMerchantLayout.setOnClickListener(this);
        this.scodeLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        this.inviteTerminalView = (TextView) view.findViewById(R.id.inviteTerminalView);
        this.teamView = (TextView) view.findViewById(R.id.teamView);
        this.shareView = (TextView) view.findViewById(R.id.shareView);
        this.terminalApplyStatusText = (TextView) view.findViewById(R.id.terminalApplyStatusText);
        TextView sdbAgreementPriceText = (TextView) view.findViewById(R.id.sdbAgreementPriceText);
        this.sdbTerminalCountText = (TextView) view.findViewById(R.id.sdbTerminalCountText);
        this.noncardMerchantCountText = (TextView) view.findViewById(R.id.noncardMerchantCountText);
        this.fposTerminalTotalText = (TextView) view.findViewById(R.id.fposTerminalTotalText);
        this.scodeMerchantCountText = (TextView) view.findViewById(R.id.scodeMerchantCountText);
        this.fposApplyStatusText = (TextView) view.findViewById(R.id.fposApplyStatusText);

        this.terminalListLayout = (LinearLayout) view.findViewById(R.id.terminalListLayout);
        this.terminalApplyLayout = (LinearLayout) view.findViewById(R.id.terminalApplyLayout);
        this.transferLayout = (LinearLayout) view.findViewById(R.id.transferLayout);
        this.nocardMerchantLayout = (LinearLayout) view.findViewById(R.id.nocardMerchantLayout);
        this.noncardLayout = (LinearLayout) view.findViewById(R.id.noncardLayout);
        this.fposTerminalLayout = (LinearLayout) view.findViewById(R.id.fposTerminalLayout);
        this.fposDescLayout = (LinearLayout) view.findViewById(R.id.fposDescLayout);
        this.scodeTerminalLayout = (LinearLayout) view.findViewById(R.id.scodeTerminalLayout);
        this.scodeMerchantLayout = (LinearLayout) view.findViewById(R.id.scodeMerchantLayout);
        this.scodeLayout = (LinearLayout) view.findViewById(R.id.scodeLayout);
        this.fposCanGiveLayout = (LinearLayout) view.findViewById(R.id.fposCanGiveLayout);
        // Starts hidden, so the give-terminal entry cannot appear before onResume has checked the
        // user's agent record.
        this.fposCanGiveLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inviteTerminalView:
                if (AgentNavigator.checkLoggedIn(getActivity()) && AgentNavigator.checkZhongduanApplied(getActivity())) {
                    startActivity(new Intent(getActivity(), TerminalInviteListActivity.class));
                }
                break;
            case R.id.teamView:
                if (AgentNavigator.checkLoggedIn(getActivity()) && AgentNavigator.checkZhongduanApplied(getActivity())) {
                    // Reached only after both checks return true. Proxy level 3 opens the partner
                    // team screen; any other level, such as 1 or 2, opens the chief team screen.
                    if (AgentNavigator.getUserAgent(getActivity()).getZhongduan().getProxyLevel() == 3)
                        startActivity(new Intent(getActivity(), TerminalTeamPartnerActivity.class));
                    else startActivity(new Intent(getActivity(), TerminalTeamChiefActivity.class));
                }
                break;
            case R.id.shareView:
                if (AgentNavigator.checkLoggedIn(getActivity()) && AgentNavigator.checkZhongduanApplied(getActivity())) {
                    AgentNavigator.share(getActivity(), this.getLoadingDialog());
                }
                break;
            case R.id.terminalListLayout:
                if (AgentNavigator.checkLoggedIn(getActivity()) && AgentNavigator.checkZhongduanApplied(getActivity())) {
                    startActivity(new Intent(getActivity(), TerminalListActivity.class));
                }
                break;
            case R.id.terminalApplyLayout:
                if (AgentNavigator.checkLoggedIn(getActivity()) && AgentNavigator.checkZhongduanApplied(getActivity())) {
                    startActivity(new Intent(getActivity(), TerminalApplyActivity.class));
                }
                break;
            case R.id.transferLayout:
                if (AgentNavigator.checkLoggedIn(getActivity()) && AgentNavigator.checkZhongduanApplied(getActivity())) {
                    startActivity(new Intent(getActivity(), TransferTerminalAgentListActivity.class));
                }
                break;
            case R.id.nocardMerchantLayout:
                if (AgentNavigator.checkLoggedIn(getActivity())) {
                    startActivity(new Intent(getActivity(), NocardMerchantListActivity.class));
                }
                break;
            case R.id.scodeTerminalLayout:
                openScodeActivity(1);
                break;
            case R.id.scodeMerchantLayout:
                openScodeActivity(2);
                break;
            case R.id.fposDescLayout:
                if (AgentNavigator.checkLoggedIn(getActivity())) {
                    // A logged-in user who is not a Zhongduan agent gets the partner apply prompt
                    // here instead of the description screen; a user who is not logged in gets
                    // neither.
                    if (AgentNavigator.isZhongduanAgent(getActivity())) {
                        startActivity(new Intent(getActivity(), FposDescActivity.class));
                    } else {
                        AgentNavigator.showPaymentPartnerApply(getActivity());
                    }
                }
                break;
            case R.id.fposTerminalLayout:
                if (AgentNavigator.checkLoggedIn(getActivity())) {
                    if (AgentNavigator.isZhongduanAgent(getActivity())) {
                        startActivity(new Intent(getActivity(), FposTerListActivity.class));
                    } else {
                        AgentNavigator.showPaymentPartnerApply(getActivity());
                    }
                }
                break;
            case R.id.scodeLayout:
                openScodeActivity(3);
                break;
        }
    }

    //scodeType 1:terminal list 2:merchant invite 3:scode home
    private void openScodeActivity(int scodeType) {
        // Login is checked before the agent check. If a Zhongduan agent passes a code other than
        // 1, 2 or 3, nothing opens and no prompt appears.
        if (AgentNavigator.checkLoggedIn(getActivity())) {
            if (AgentNavigator.isZhongduanAgent(getActivity())) {
                if (scodeType == 1) {
                    startActivity(new Intent(getActivity(), ScodeTerListActivity.class));
                } else if (scodeType == 2) {
                    startActivity(new Intent(getActivity(), ScodeMerchantInviteActivity.class));
                } else if (scodeType == 3) {
                    startActivity(new Intent(getActivity(), ScodeActivity.class));
                }
            } else {
                AgentNavigator.showPaymentPartnerApply(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        // Running the refresh on every resume means that coming back from an apply, transfer or
        // list screen updates the labels. The visibility update is synchronous. Each load's
        // callback touches only its own TextView, so the order in which responses arrive does not
        // matter.
        super.onResume();
        updateCanGiveVisibility();
        loadTerminalApplyStatus();
        loadFposApplyStatus();
        loadSdbTerminalCount();
        loadNoncardMerchantCount();
        loadFposTerminalCount();
        loadScodeMerchantCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // The give-terminal entry is shown only when the user is allowed to give terminals
    private void updateCanGiveVisibility() {
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.fposCanGiveLayout.setVisibility(View.GONE);
            return;
        }
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.fposCanGiveLayout.setVisibility(View.GONE);
            return;
        }
        // Only a getCanGiiveTerminal value of exactly 1 shows the entry; 0 or any other value
        // hides it. The early returns above keep users who are not Zhongduan agents from reaching
        // getUserAgent.
        if (AgentNavigator.getUserAgent(getActivity()).getZhongduan().getCanGiiveTerminal() == 1) {
            this.fposCanGiveLayout.setVisibility(View.VISIBLE);
        } else {
            this.fposCanGiveLayout.setVisibility(View.GONE);
        }
    }

    private void loadScodeMerchantCount() {
        // The same guard starts every load below: a user who is not a Zhongduan agent sees a zero
        // or not-applied text at once, and no request is sent.
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.scodeMerchantCountText.setText("共0个商户");
            return;
        }
        ApiClient.getWithParams(getActivity(), "超级码商户数量", "https://api.shop.example/polystone/business/agent/scode/merchant/total",
                null, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.log("超级码商户数量返回结果：" + body);
                        // When parseResponse does not report OK, the label keeps whatever it
                        // showed before; on a first load that is the layout's own text.
                        ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), body, false);
                        if (!resultInfo.isOK()) return;
                        try {
                            // The data must be a plain integer string. "7" shows 7 merchants,
                            // while "7.0", "abc" or null throws NumberFormatException, which is
                            // caught below and leaves the text unchanged. A negative value such as
                            // "-1" parses, but the >= 0 check skips it, so the old text also
                            // stays.
                            int count = Integer.parseInt(resultInfo.getData());
                            if (count >= 0) scodeMerchantCountText.setText("共" + count + "个商户");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadFposTerminalCount() {
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.fposTerminalTotalText.setText("共0台终端(激活:0台)");
            return;
        }
        ApiClient.getWithParams(getActivity(), "闪pos终端数量", "https://api.shop.example/polystone/business/agent/spos/terminal/total",
                null, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.log("闪pos终端数量返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), body, false);
                        if (!resultInfo.isOK()) return;
                        // The data is expected to be a JSON object. A null from toJsonObject ends
                        // the callback with the label unchanged.
                        JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if (jsonObject == null) return;
                        // optInt falls back to 0 for each missing key. So {"total":5} shows 5
                        // terminals with 0 activated, and an object with neither key shows 0 and 0
                        // instead of keeping the old text.
                        int total = jsonObject.optInt("total", 0);
                        int activate = jsonObject.optInt("activate", 0);
                        fposTerminalTotalText.setText("共" + total + "台终端(激活:" + activate + "台)");
                    }
                });
    }

    private void loadNoncardMerchantCount() {
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.noncardMerchantCountText.setText("共0个商户");
            return;
        }
        ApiClient.getWithParams(getActivity(), "小微通商户数量", "https://api.shop.example/polystone/business/agent/noncard/merchant/total",
                null, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.log("小微通商户数量返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), body, false);
                        if(!resultInfo.isOK()) return;
                        try {
                            // Parsed the same way as the Scode merchant count: non-numeric data is
                            // caught and leaves the text as it was, and negative counts are
                            // ignored.
                            int count = Integer.parseInt(resultInfo.getData());
                            if (count >= 0) noncardMerchantCountText.setText("共" + count + "个商户");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadSdbTerminalCount() {
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.sdbTerminalCountText.setText("共0台终端");
            return;
        }
        ApiClient.getWithParams(getActivity(), "闪电宝终端数量", "https://api.shop.example/polystone/business/agent/sdb/terminal/total",
                null, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.log("闪电宝终端数量返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), body, false);
                        if(!resultInfo.isOK()) return;
                        try {
                            // Same integer rule as the merchant counts: "12" shows 12 terminals,
                            // and unparsable or negative data leaves the label untouched.
                            int total = Integer.parseInt(resultInfo.getData());
                            if (total >= 0) sdbTerminalCountText.setText("共" + total + "台终端");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadFposApplyStatus() {
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.fposApplyStatusText.setText("未申请");
            return;
        }
        // Page 1 with page size 1 asks the server for a single order, so the status reflects only
        // the first order it returns.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(1));
        ApiClient.getWithParams(getActivity(), "闪pos终端申领订单列表", "https://api.shop.example/polystone/spos/order/list",
                params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.logInfo("闪pos终端申领订单列表返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), body, false);
                        if(!resultInfo.isOK()) return;
                        JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if (jsonObject == null) return;
                        // The list field is read as a string and parsed into FposOrder objects.
                        // Unlike a failed request, an OK response with no orders actively resets
                        // the label to the not-applied text.
                        List<FposOrder> list = JsonUtils.parseArray(jsonObject.optString("list"), FposOrder[].class);
                        if (ValidateUtils.isListEmpty(list)) {
                            fposApplyStatusText.setText("未申请");
                            return;
                        }
                        // State 1 shows the accepted text; any other state, for example 0 or 2,
                        // shows the in-progress text.
                        if (list.get(0).getState() == 1) {
                            fposApplyStatusText.setText("已受理");
                        } else {
                            fposApplyStatusText.setText("申请中");
                        }
                    }
                });
    }

    private void loadTerminalApplyStatus() {
        if (!AgentNavigator.isZhongduanAgent(getActivity())) {
            this.terminalApplyStatusText.setText("未申请");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(1));
        ApiClient.getWithParams(getActivity(), "闪电宝终端申领订单列表", "https://api.shop.example/polystone/business/agent/order/list",
                params, new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String body = response.body();
                        LogUtils.logInfo("闪电宝终端申领订单列表返回结果：" + body);
                        ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), body, false);
                        if(!resultInfo.isOK()) return;
                        JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                        if (jsonObject == null) return;
                        // Same first-order logic as loadFposApplyStatus, but parsed as
                        // TerminalApplyOrder for the sdb apply card. State 1 means accepted, any
                        // other state means in progress, and an empty list means not applied.
                        List<TerminalApplyOrder> list = JsonUtils.parseArray(jsonObject.optString("list"), TerminalApplyOrder[].class);
                        if (ValidateUtils.isListEmpty(list)) {
                            terminalApplyStatusText.setText("未申请");
                            return;
                        }
                        if (list.get(0).getState() == 1) {
                            terminalApplyStatusText.setText("已受理");
                        } else {
                            terminalApplyStatusText.setText("申请中");
                        }
                    }
                });
    }
}
