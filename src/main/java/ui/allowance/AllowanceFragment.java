/*
 * Shows a paged list of allowance records fetched over HTTP, 50 per page, in an XRecyclerView. The
 * from and isToday arguments, set in newInstance and read in onCreate, go into every request.
 * loadData(boolean, boolean) is the single fetch path. The first lazy load, the filter click and
 * pull-to-refresh all restart from page 1 and replace the adapter, while scroll-to-end appends to
 * the current list. pageNum is shared state: the load-more path advances it before the request and
 * rolls it back when the request fails or the server reports an error.
 */
package ui.allowance;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NocardAllowanceAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardAllowance;
import com.mall.fanxun.entity.ResultInfo;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import base.BaseFragment;

public class AllowanceFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout emptyLayout;
    private LinearLayout filterLayout;
    private ImageView levelIcon;
    private XRecyclerView recyclerView;
    private View headerView;
    /**
     * Current page, starting at 1; only the load-more path moves it past 1.
     */
    private int pageNum = 1;
    private int from;
    private boolean isToday;
    private List<NocardAllowance> allowanceList;
    private NocardAllowanceAdapter adapter;

    /**
     * 获取数据
     *
     * @param isPullRefresh 是否为下拉刷新
     * @param isOnreach     是否为上拉加载
     */
    private void loadData(boolean isPullRefresh, boolean isOnreach) {
        // Without a network no request is sent and pageNum is untouched; both recycler indicators
        // are stopped so the list does not stay in a loading state.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showShortToast(getActivity(), "无网络连接");
            emptyLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Example: after pages 1 and 2 have loaded, a load-more asks for page 3; any other call
        // resets to page 1 and re-enables load-more after an earlier setNoMore(true).
        if (isOnreach) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("from", String.valueOf(from));
        // todayDetail is sent only when isToday is true; otherwise the key is absent from the
        // request.
        if (isToday) {
            params.put("todayDetail", "1");
        }
        ApiClient.getWithParams(getActivity(), "小微通津贴列表", "http://api.shop.example/polystone/profit/noncard/manager/detail/list", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // emptyLayout is shown only for loads that have no recycler indicator of their
                // own, which are the lazy and filter loads; every completion hides it again.
                if (!isOnreach && !isPullRefresh) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // Rolls back the increment so the next load-more retries the same page; for
                // example, a failed request for page 3 leaves pageNum at 2.
                if (isOnreach) {
                    pageNum--;
                }
                emptyLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                final String result = response.body();
                LogUtils.logInfo("小微通津贴列表返回结果：" + result);
                // A result that is not OK is handled like a failure for paging purposes.
                final ResultInfo resultInfo = ApiClient.parseResponse(AllowanceFragment.this.getActivity(), result, false);
                if (!resultInfo.isOK()) {
                    if (isOnreach) {
                        pageNum--;
                    }
                    return;
                }
                final JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) {
                    return;
                }

                final List<NocardAllowance> allowances = JsonUtils.parseArray(data.optString("list"), NocardAllowance[].class);
                // A first-page load replaces the list and builds a new adapter with headerView
                // attached as its footer; an empty first page hides the recycler entirely.
                if (!isOnreach) {
                    if (!ValidateUtils.isListEmpty(allowances)) {
                        allowanceList = allowances;
                        adapter = new NocardAllowanceAdapter(AllowanceFragment.this.getActivity(), allowanceList, from);
                        adapter.setFooterView(headerView);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }

                } else {
                    // Appends to allowanceList, the list handed to the current adapter, and
                    // refreshes it; an empty page calls setNoMore(true) so load-more stops firing.
                    if (!ValidateUtils.isListEmpty(allowances)) {
                        allowanceList.addAll(allowances);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

    /**
     * 实例化
     */
    public static AllowanceFragment newInstance(int from, boolean isToday) {
        // These keys must match the ones read back in onCreate.
        final Bundle args = new Bundle();
        args.putInt("from", from);
        args.putBoolean("isToday", isToday);
        final AllowanceFragment fragment = new AllowanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_allowance;
    }

    @Override
    protected void lazyLoad() {
        // First visible load: both flags are false, so page 1 is requested with emptyLayout shown
        // while waiting.
        loadData(false, false);
    }

    @Override
    protected void loadData() {
        // Only proxy level 3 changes the level icon; other levels keep the layout's default
        // background.
        if (AgentNavigator.getUserAgent(getActivity()).getZhongduan().getProxyLevel() == 3) {
            levelIcon.setBackgroundResource(R.drawable.point1);
        }
    }

    @Override
    protected void initListener() {
        filterLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Handler() binds to the current thread's looper, so the refresh request starts on
                // that thread after a fixed 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadData(false, true);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        emptyLayout= view.findViewById(R.id.llayout_empty);
        filterLayout = view.findViewById(R.id.llayout_filter);
        levelIcon = view.findViewById(R.id.imgView_level1);
        recyclerView = view.findViewById(R.id.xRecyclerView_allowance);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated with the recycler as parent for layout params but not attached; it is later
        // passed to each new adapter as its footer.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_allowance_header, recyclerView, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_filter:
                // The filter click reloads from page 1 with the same from and isToday values.
                loadData(false, false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created through newInstance.
        from = getArguments().getInt("from");
        isToday = getArguments().getBoolean("isToday");
    }
}
