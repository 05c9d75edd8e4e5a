/*
 * Shows one information type's articles in a pull-to-refresh list, loading pages of 50 from the
 * server. Tapping an article records a visit and opens it as a web page. Every load (first, retry,
 * refresh or append) goes through loadInformations, whose two flags pick the case. pageNum is the
 * shared state those calls reset, advance or roll back. The data list and adapter are replaced
 * whenever a first page arrives, and later pages only append to them.
 */
package fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.InformationAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import app.util.NetworkUtils;
import app.util.ValidateUtils;
import base.BaseFragment;
import listener.OnItemClickListener;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.Information;
import com.mall.fanxun.entity.ResultInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.net.request.HttpRequest;
import response.HttpResponse;

/**
 * 资讯列表：一个资讯类型（key）的文章，点击打开文章网页（可分享）并增加浏览次数
 */
public class InformationListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * type is sent as the request's type parameter, while typeName only labels the request and the
     * log lines. Both come from the key and value arguments set in newInstance.
     */
    private String type;
    private String typeName;

    private LinearLayout loadingView;
    private LinearLayout retryButton;
    private XRecyclerView informationList;

    private List<Information> informations;
    private InformationAdapter informationAdapter;

    /**
     * Page of the most recent request, starting at 1. A failed load-more steps it back, so the
     * same page is requested next time.
     */
    private int pageNum = 1;

    public static InformationListFragment newInstance(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("value", value);

        InformationListFragment fragment = new InformationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isRefresh means a pull-to-refresh and isLoadMore means the next page. Both false means a
     * first load or retry, the only case that shows the loading view.
     */
    private void loadInformations(final boolean isRefresh, final boolean isLoadMore) {
        // With no network no request is made, but the list's refresh and load-more indicators are
        // still ended so they stop spinning.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), "无网络连接");
            loadingView.setVisibility(View.GONE);
            informationList.refreshComplete();
            informationList.loadMoreComplete();
            return;
        }

        // Example: after pages 1 and 2, pageNum is 2. A load-more sends 3, while a refresh or
        // retry sends 1 and clears the no-more state so scrolling can page again.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            informationList.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("type", type);

        ApiClient.getWithParams(getActivity(), typeName + "资讯列表", "http://api.mall.example/polystone/public/h5/advert/list", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                loadingView.setVisibility(View.GONE);
                informationList.refreshComplete();
                informationList.loadMoreComplete();

                String result = response.body();
                LogUtils.logInfo(typeName + "资讯列表返回结果：" + result);
                // A result that is not OK rolls a load-more back one page, so the failed page is
                // requested again; the list is left as it was.
                ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
                if (!resultInfo.isOK()) {
                    if (isLoadMore) pageNum--;
                    return;
                }

                JSONObject data = JsonUtils.toJsonObject(resultInfo.getData());
                if (data == null) return;
                List<Information> list = JsonUtils.parseArray(data.optString("list"), Information[].class);

                // A first page replaces the data and gets a new adapter. An empty first page hides
                // the list instead of clearing it.
                if (!isLoadMore) {
                    if (!ValidateUtils.isListEmpty(list)) {
                        informations = list;
                        informationAdapter = new InformationAdapter(getActivity(), informations);
                        informationList.setAdapter(informationAdapter);
                        informationList.setVisibility(View.VISIBLE);
                        informationAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // 减去刷新头
                                openInformation(informations.get(position - 1));
                            }
                        });
                    } else {
                        informationList.setVisibility(View.GONE);
                    }
                } else {
                    // An empty later page marks the list as having no more pages, which lasts
                    // until the next refresh or first load.
                    if (!ValidateUtils.isListEmpty(list)) {
                        informations.addAll(list);
                        informationAdapter.notifyDataSetChanged();
                    } else {
                        informationList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Same rollback as for a result that is not OK.
                if (isLoadMore) pageNum--;
                loadingView.setVisibility(View.GONE);
                informationList.refreshComplete();
                informationList.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Refreshes and load-mores rely on the list's own indicators, so the full loading
                // view appears only for a first load or retry.
                if (!isLoadMore && !isRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 打开资讯网页，带上分享图片与资讯id，并记一次浏览
     */
    private void openInformation(Information information) {
        // A blank URL returns before the visit is counted, so only openable articles are recorded.
        if (ValidateUtils.isBlank(information.getUrl())) {
            return;
        }
        AgentNavigator.increaseVisitCount(getActivity(), information.getId(), 1);

        Bundle extras = new Bundle();
        extras.putString("title", information.getTitle());
        // The URL passes through AgentNavigator.appendToken before going to the page, and the
        // picture and id go along under the share keys.
        extras.putString("url", AgentNavigator.appendToken(getActivity(), information.getUrl()));
        extras.putString("informationSharePic", information.getPicture());
        extras.putString("informationShareId", information.getId());
        CallUtils.openPage(getActivity(), extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("key");
        typeName = getArguments().getString("value");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_list;
    }

    @Override
    protected void initViews(View view) {
        loadingView = (LinearLayout) view.findViewById(R.id.loadingView);
        retryButton = (LinearLayout) view.findViewById(R.id.retryButton);
        informationList = (XRecyclerView) view.findViewById(R.id.informationList);
        informationList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListener() {
        retryButton.setOnClickListener(this);

        informationList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the pull rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInformations(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadInformations(false, true);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        loadInformations(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryButton:
                loadInformations(false, false);
                break;
            default:
                break;
        }
    }
}
