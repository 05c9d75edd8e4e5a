/*
 * Lists intention partners for one numeric type in a pull-to-refresh list, fetched in pages of 50.
 * All loads go through loadPartners, whose flags select first load or retry, refresh, or next
 * page. pageNum is the shared page counter those calls reset, advance or roll back. A first page
 * replaces the data list and adapter, later pages append to them, and rows have no click handling
 * here.
 */
package fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.PartnerAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.NetworkUtils;
import app.util.ValidateUtils;
import base.BaseFragment;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.IntentionPartner;
import com.mall.fanxun.entity.ResultInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.net.request.HttpRequest;
import response.HttpResponse;

/**
 * 意向合伙人列表：留言想成为合伙人的用户（头像、昵称、留言与时间）
 */
public class PartnerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate and sent as a string in the type parameter.
     */
    private int type;

    private LinearLayout loadingView;
    private LinearLayout retryButton;
    private XRecyclerView partnerList;

    private List<IntentionPartner> partners;
    private PartnerAdapter partnerAdapter;

    private int pageNum = 1;

    public static PartnerFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        PartnerFragment fragment = new PartnerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Flag pairs are (false, false) for first load or retry, (true, false) for pull-to-refresh and
     * (false, true) for the next page. Only the first pair shows the loading view.
     */
    private void loadPartners(final boolean isRefresh, final boolean isLoadMore) {
        // With no network the request is skipped and pageNum is left alone, but both list
        // indicators are ended.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), "无网络连接");
            loadingView.setVisibility(View.GONE);
            partnerList.refreshComplete();
            partnerList.loadMoreComplete();
            return;
        }

        // Example: with page 3 loaded, load-more asks for 4. If that fails, pageNum drops back to
        // 3, so the next load-more asks for 4 again.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // Clearing no-more lets a list that had reached its end page again after a refresh.
            partnerList.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("type", String.valueOf(type));

        ApiClient.getWithParams(getActivity(), "意向合伙人列表", "http://api.mall.example/polystone/business/intention/partner/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);
                partnerList.refreshComplete();
                partnerList.loadMoreComplete();

                String result = response.body();
                LogUtils.logInfo("意向合伙人列表返回结果：" + result);
                // A result that is not OK keeps the current rows; only the page counter is rolled
                // back, and only for a load-more.
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                if (!resultInfo.isOK()) {
                    if (isLoadMore) pageNum--;
                    return;
                }

                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;
                List<IntentionPartner> list = JsonUtils.parseArray(data.optString("list"), IntentionPartner[].class);

                // An empty first page hides the list but leaves the previous data and adapter in
                // the fields.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        partners = list;
                        partnerAdapter = new PartnerAdapter(getActivity(), partners);
                        partnerList.setAdapter(partnerAdapter);
                        partnerList.setVisibility(View.VISIBLE);
                    } else {
                        partnerList.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isListEmpty(list)) {
                        partners.addAll(list);
                        partnerAdapter.notifyDataSetChanged();
                    } else {
                        // An empty next page stops further load-more until a refresh or retry
                        // resets it.
                        partnerList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A network error is handled like a result that is not OK: the page is rolled back
                // and the indicators are ended.
                if (isLoadMore) pageNum--;
                loadingView.setVisibility(View.GONE);
                partnerList.refreshComplete();
                partnerList.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                if (!isLoadMore && !isRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_partner;
    }

    @Override
    protected void initViews(View view) {
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        retryButton = (LinearLayout) view.findViewById(R.id.retryButton);
        partnerList = (XRecyclerView) view.findViewById(R.id.partnerList);
        partnerList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListener() {
        retryButton.setOnClickListener(this);

        partnerList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh waits one second before reloading page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPartners(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadPartners(false, true);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        loadPartners(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryButton:
                // Retry runs the same path as the first load, so the loading view shows again.
                loadPartners(false, false);
                break;
            default:
                break;
        }
    }
}
