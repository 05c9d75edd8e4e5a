/*
 * Shows the loan business home screen: four order-status counters, a short product preview, and
 * entry buttons to invite, team, progress, order and product screens. The order counters are
 * reloaded on every resume through loadOrderStatistics, and the product preview is loaded from
 * lazyLoad through loadProducts. Both requests are skipped when AgentNavigator reports that the
 * user is not a loan agent. The product container starts hidden and is shown only after a
 * non-empty product list arrives. Every entry in onClick except sharing first checks login and
 * then loan registration.
 */
package app.loan.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanProduct;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.business.kadai.LoanInviteListActivity;
import com.mall.fanxun.view.business.kadai.LoanOrderListActivity;
import com.mall.fanxun.view.business.kadai.LoanProductActivity;
import com.mall.fanxun.view.business.kadai.LoanProductDetailActivity;
import com.mall.fanxun.view.business.kadai.LoanTeamActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.DialogUtils;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import listener.OnItemClickListener;

import org.json.JSONObject;

import app.adapter.LoanProductAdapter;
import base.BaseFragment;

public class LoanMainFragment extends BaseFragment implements View.OnClickListener {

    private TextView inviteButton;
    private TextView teamButton;
    private TextView progressButton;
    private TextView orderButton;
    private LinearLayout productEntry;

    /**
     * The four counter fields are bound in initViews to the ids productNum, productIncome,
     * inviteNum and teamNum, in that order, so the layout ids do not match these names.
     */
    private TextView uncheckCountView;//待审核
    private TextView checkedCountView;//已审核
    private TextView settleCountView;//已下款
    private TextView checkFailCountView;//审核不通过

    private LinearLayout shareEntry;
    private RecyclerView productRecycler;
    private LinearLayout productContainer;

    /**
     * Fills the four order counters, either locally or from the order total request.
     */
    private void loadOrderStatistics() {
        // Users who are not loan agents get "0" in every counter with no request sent, so the
        // counters are never left empty for them.
        if (!AgentNavigator.isDaikuanAgent(this.getActivity())) {
            this.uncheckCountView.setText("0");
            this.checkedCountView.setText("0");
            this.settleCountView.setText("0");
            this.checkFailCountView.setText("0");
            return;
        }

        ApiClient.getWithParams(this.getActivity(), "卡贷订单信息", "http://api.shop.example/polystone/business/loan/order/total", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("卡贷订单信息返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                // On a failed result or data that is not an object, the handler returns early and
                // the counters keep whatever text they already had.
                if (!resultInfo.isOK()) return;
                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;
                // optInt falls back to 0, so a key absent from the response shows "0" rather than
                // failing; for example {"uncheck":3} shows 3, 0, 0, 0.
                int uncheckCount = data.optInt("uncheck", 0);
                int checkedCount = data.optInt("checked", 0);
                int settleCount = data.optInt("settle", 0);
                int checkFailCount = data.optInt("checkFail", 0);
                uncheckCountView.setText(String.valueOf(uncheckCount));
                checkedCountView.setText(String.valueOf(checkedCount));
                settleCountView.setText(String.valueOf(settleCount));
                checkFailCountView.setText(String.valueOf(checkFailCount));
            }
        });
    }

    /**
     * Loads a short product preview: page 1 with a page size of 2, sales model 1 and classify id
     * 0.
     */
    private void loadProducts() {
        if (!AgentNavigator.isDaikuanAgent(this.getActivity())) return;

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(2));
        params.put("salesModel", String.valueOf(1));
        params.put("classifyId", String.valueOf(0));
        String url = "http://api.shop.example/polystone/public/h5/business/loan/product/list";

        ApiClient.getWithParams(this.getActivity(), "卡贷产品列表", url, params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("卡贷产品列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                if (!resultInfo.isOK()) return;
                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;
                String listJson = data.optString("list");
                List<LoanProduct> products = JsonUtils.parseArray(listJson, LoanProduct[].class);
                // An empty or unparsable list returns here, which leaves productContainer hidden
                // as initViews set it.
                if (ValidateUtils.isListEmpty(products)) return;

                productContainer.setVisibility(View.VISIBLE);

                // The proxy level comes from the stored agent's loan data and is passed to the
                // adapter together with sales model 1, matching the request.
                int proxyLevel = AgentNavigator.getUserAgent(getActivity()).getDaikuan().getProxyLevel();
                LoanProductAdapter adapter = new LoanProductAdapter(getActivity(), products, 1, proxyLevel);
                productRecycler.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions are used directly as indexes into products here, with no
                        // offset, unlike ProductListFragment, which subtracts one.
                        LoanProduct loanProduct = products.get(position);
                        Intent intent = new Intent(getActivity(), LoanProductDetailActivity.class);
                        intent.putExtra("loanProduct", loanProduct);
                        intent.putExtra("isShare", true);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Asks the config endpoint for the progress-query page address under a fixed key, then opens
     * it as a web page titled by the bundle.
     */
    private void openProgressQuery() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "polystone.bank.progress.search");
        String url = "https://api.shop.example/polystone/public/h5/config";
        ApiClient.getWithParams(this.getActivity(), "贷款查询进度地址", url, params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // The loading indicator is dismissed before parsing, so it also goes away when the
                // result is rejected or blank below.
                dismissLoading();
                String result = response.body();
                LogUtils.logInfo("贷款查询进度地址返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                if (!resultInfo.isOK()) return;
                String urlInfo = resultInfo.getData();
                if (ValidateUtils.isBlank(urlInfo)) return;
                Bundle bundle = new Bundle();
                bundle.putString("title", "查询进度");
                // The user's token is appended to the returned address before the web page opens.
                bundle.putString("url", AgentNavigator.appendToken(getActivity(), urlInfo));
                CallUtils.openWebPage(getActivity(), bundle);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoading();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoading();
            }
        });
    }

    public static LoanMainFragment newInstance() {
        return new LoanMainFragment();
    }

    /**
     * Builds and shows the share dialog. Only the cancel button is wired, and it just dismisses
     * the dialog; shareDialog is final so the listener can reach it.
     */
    private void showShareDialog() {
        final View shareView = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_share_dialog, null);
        LinearLayout cancelButton = (LinearLayout) shareView.findViewById(R.id.cancelButton);

        final Dialog shareDialog = DialogUtils.createDialog(this.getActivity(), shareView, 0, 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ka_dai;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Order counters are reloaded on every resume so they reflect changes made in the screens
     * opened from here; the product preview is not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadOrderStatistics();
    }

    @Override
    protected void initListener() {
        this.inviteButton.setOnClickListener(this);
        this.teamButton.setOnClickListener(this);
        this.progressButton.setOnClickListener(this);
        this.orderButton.setOnClickListener(this);
        this.productEntry.setOnClickListener(this);
        this.shareEntry.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        this.inviteButton = (TextView) view.findViewById(R.id.inviteButton);
        this.teamButton = (TextView) view.findViewById(R.id.teamButton);
        this.progressButton = (TextView) view.findViewById(R.id.progressButton);
        this.orderButton = (TextView) view.findViewById(R.id.orderButton);
        this.productEntry = (LinearLayout) view.findViewById(R.id.productEntry);

        this.uncheckCountView = (TextView) view.findViewById(R.id.productNum);//待审核
        this.checkedCountView = (TextView) view.findViewById(R.id.productIncome);//已审核
        this.settleCountView = (TextView) view.findViewById(R.id.inviteNum);//已下款
        this.checkFailCountView = (TextView) view.findViewById(R.id.teamNum);//审核不通过

        this.shareEntry = (LinearLayout) view.findViewById(R.id.shareEntry);

        // Hidden until loadProducts receives at least one product.
        this.productContainer = (LinearLayout) view.findViewById(R.id.productContainer);
        this.productContainer.setVisibility(View.GONE);

        this.productRecycler = (RecyclerView) view.findViewById(R.id.productRecycler);
        this.productRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // Nested scrolling is turned off so the short product list does not scroll on its own
        // inside the page layout.
        this.productRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void lazyLoad() {
        this.loadProducts();
    }

    /**
     * Each entry except share runs checkLoggedIn first and then checkDaikuanRegistered; the ||
     * stops at the first failing check, so the registration check runs only for a logged-in user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviteButton:
                if (!AgentNavigator.checkLoggedIn(this.getActivity()) || !AgentNavigator.checkDaikuanRegistered(this.getActivity())) return;
                this.startActivity(new Intent(this.getActivity(), LoanInviteListActivity.class));
                break;
            case R.id.teamButton:
                if (!AgentNavigator.checkLoggedIn(this.getActivity()) || !AgentNavigator.checkDaikuanRegistered(this.getActivity())) return;
                this.startActivity(new Intent(this.getActivity(), LoanTeamActivity.class));
                break;
            case R.id.progressButton:
                if (!AgentNavigator.checkLoggedIn(this.getActivity()) || !AgentNavigator.checkDaikuanRegistered(this.getActivity())) return;
                openProgressQuery();
                break;
            case R.id.orderButton:
                if (!AgentNavigator.checkLoggedIn(this.getActivity()) || !AgentNavigator.checkDaikuanRegistered(this.getActivity()))
                    return;
                this.startActivity(new Intent(this.getActivity(), LoanOrderListActivity.class));
                break;
            case R.id.productEntry:
                if (!AgentNavigator.checkLoggedIn(this.getActivity()) || !AgentNavigator.checkDaikuanRegistered(this.getActivity()))
                    return;
                // Opens the full product list for sales model 1, the same model used by the
                // preview.
                Intent intent = new Intent(this.getActivity(), LoanProductActivity.class);
                intent.putExtra("salesModel", 1);
                this.startActivity(intent);
                break;
            case R.id.shareEntry:
                showShareDialog();
                break;
            default:
                break;
        }
    }
}
