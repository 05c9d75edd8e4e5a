/*
 * Shows a paged, pull-to-refresh product list for one classify id and sales model taken from the
 * fragment arguments. loadProducts serves three cases, chosen by its flags: the first load or
 * retry, a refresh that returns to page 1, and a load-more that asks for the next page. pageNum is
 * shared across these calls and is moved forward before a load-more request, then moved back if
 * that request fails. The first load shows a full-screen loading view and, on failure, a retry
 * button; refresh and load-more rely only on the list's own indicators.
 */
package app.loan.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.net.callback.StringRequestListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanProduct;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.business.kadai.LoanProductDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import listener.OnItemClickListener;

import org.json.JSONObject;

import app.adapter.LoanProductAdapter2;
import base.BaseFragment;

public class ProductListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only when salesModel is 1; otherwise it keeps its default of 0.
     */
    private int proxyLevel;
    private int classifyId;
    private int salesModel;

    private LinearLayout loadingView;
    private LinearLayout retryButton;
    private XRecyclerView productList;

    private List<LoanProduct> products;
    private LoanProductAdapter2 productAdapter;

    /**
     * One-based page index of the last requested page.
     */
    private int pageNum = 1;

    /**
     * isRefresh and isLoadMore pick the case; when both are false this is the first load or a
     * retry.
     */
    private void loadProducts(final boolean isRefresh, final boolean isLoadMore) {
        if (!NetworkUtils.isConnected(this.getActivity())) {
            ToastUtils.showToast(this.getActivity(), "无网络连接");
            this.loadingView.setVisibility(View.GONE);
            // With no network, the retry button appears only for a first load; refresh and
            // load-more just stop their indicators, and pageNum is left unchanged.
            if (!isLoadMore && !isRefresh) {
                this.retryButton.setVisibility(View.VISIBLE);
            }
            this.productList.refreshComplete();
            this.productList.loadMoreComplete();
            return;
        }

        // Load-more moves to the next page before sending; any other load returns to page 1 and
        // clears the no-more flag so paging can resume.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            productList.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("salesModel", String.valueOf(salesModel));
        params.put("classifyId", String.valueOf(classifyId));
        String url = "http://api.shop.example/polystone/public/h5/business/loan/product/list";

        ApiClient.getWithParams(this.getActivity(), "产品列表", url, params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Indicators are reset before parsing so the list settles even when the code below
                // returns early.
                loadingView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                productList.refreshComplete();
                productList.loadMoreComplete();

                String result = response.body();
                LogUtils.logInfo("产品列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                if (!resultInfo.isOK()) {
                    // Undoes the increment made above, so a failed load-more from page 3 to 4
                    // leaves pageNum at 3 and the next try asks for page 4 again.
                    if (isLoadMore) {
                        pageNum--;
                    }
                    return;
                }

                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;
                String listJson = data.optString("list");
                List<LoanProduct> list = JsonUtils.parseArray(listJson, LoanProduct[].class);

                // A first load or refresh replaces the list and builds a new adapter; an empty
                // result hides the list instead.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        products = list;
                        productAdapter = new LoanProductAdapter2(getActivity(), products, salesModel, proxyLevel);
                        productList.setAdapter(productAdapter);
                        productList.setVisibility(View.VISIBLE);
                        productAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Click positions are one above the index into products, so
                                // position 1 opens products.get(0).
                                LoanProduct loanProduct = products.get(position - 1);
                                Intent intent = new Intent(getActivity(), LoanProductDetailActivity.class);
                                intent.putExtra("loanProduct", loanProduct);

                                // Only sales model 1 opens the detail screen in share mode.
                                if (salesModel == 1) {
                                    intent.putExtra("isShare", true);
                                }

                                startActivity(intent);
                            }
                        });
                    } else {
                        productList.setVisibility(View.GONE);
                    }
                } else {
                    // Load-more appends to products and redraws; an empty page marks the list as
                    // having no more data, which stops further load-more calls.
                    if (!ValidateUtils.isListEmpty(list)) {
                        products.addAll(list);
                        productAdapter.notifyDataSetChanged();
                    } else {
                        productList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed load-more rolls back pageNum, a failed first load shows the retry
                // button, and a failed refresh changes neither.
                if (isLoadMore) {
                    pageNum--;
                } else if (!isRefresh) {
                    retryButton.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
                productList.refreshComplete();
                productList.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loader is shown only for a first load.
                if (!isLoadMore && !isRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores classifyId under the "type" key; onCreate reads both values back from the arguments,
     * so the fragment should be created through this method.
     */
    public static ProductListFragment newInstance(int classifyId, int salesModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", classifyId);
        bundle.putInt("salesModel", salesModel);

        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected void lazyLoad() {
        this.loadProducts(false, false);
    }

    @Override
    protected void initListener() {
        this.retryButton.setOnClickListener(this);

        this.productList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms before reloading page 1; load-more starts at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadProducts(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadProducts(false, true);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        this.loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        this.retryButton = (LinearLayout) view.findViewById(R.id.retryButton);
        this.productList = (XRecyclerView) view.findViewById(R.id.productList);
        this.productList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryButton:
                this.loadProducts(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.classifyId = getArguments().getInt("type");

        this.salesModel = getArguments().getInt("salesModel");
        if (this.salesModel == 1) {
            this.proxyLevel = AgentNavigator.getUserAgent(this.getActivity()).getDaikuan().getProxyLevel();
        }
    }
}
