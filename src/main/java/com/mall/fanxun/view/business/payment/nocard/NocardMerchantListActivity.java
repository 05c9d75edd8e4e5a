/*
 * Shows a paged list of merchants fetched from a remote endpoint, with a keyword search box and a
 * popup of three single-choice filter groups. Every request goes through loadMerchants, which
 * reads the shared fields pageNum, merchantName, auditStatus, merchantLevel and inviteType and
 * either replaces or extends the list. The filter popup is built once, and its adapters are
 * rebuilt from the last collected choices each time it opens. Confirming the popup runs
 * collectFilters, which turns the chosen labels into request codes and reloads from page one.
 * Tapping a row opens the detail screen with that merchant's code.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardMerchant;
import com.mall.fanxun.entity.NocardMerchantFliter;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import android.animation.ObjectAnimator;

import app.adapter.FilterAdapter;
import app.adapter.MerchantAdapter;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;
import app.net.callback.StringRequestListener;
import listener.OnItemClickListener;
import dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小微通商户列表
 */
public class NocardMerchantListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Dim overlay shown behind the filter popup; it fades in on opening and is hidden again by the
     * popup's dismiss listener.
     */
    private ImageView maskImage;
    /**
     * Anchor view the filter popup drops down from.
     */
    private RelativeLayout filterBar;
    private TextView filterButton;
    private XRecyclerView merchantListView;
    private LinearLayout loadingView;
    private LinearLayout refreshButton;
    private EditText searchEdit;
    private LinearLayout clearButton;
    private RecyclerView statusRecyclerView;
    private RecyclerView levelRecyclerView;
    private RecyclerView inviteRecyclerView;
    private PopupWindow filterPopup;
    private MerchantAdapter merchantAdapter;
    /**
     * Backing list shared by the adapter and the row click handler; a refresh replaces it and a
     * load-more appends to it in place.
     */
    private List<NocardMerchant> merchants;
    /**
     * One-based page that was last requested; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Request codes for the filters and the search keyword; an empty value means the parameter is
     * left out of the request, so the server applies no filter for it.
     */
    private String auditStatus = "";
    private String merchantLevel = "";
    private String inviteType = "";
    private String merchantName = "";
    /**
     * Filter lists from the last confirm; they stay null until the first confirm, and
     * showFilterPopup falls back to default choices while they are empty.
     */
    private List<NocardMerchantFliter> statusFilters;
    private List<NocardMerchantFliter> levelFilters;
    private List<NocardMerchantFliter> inviteFilters;
    private FilterAdapter statusFilterAdapter;
    private FilterAdapter levelFilterAdapter;
    private FilterAdapter inviteFilterAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_merchants;
    }

    /**
     * 收集筛选条件
     */
    private void collectFilters() {
        // Each group is scanned fully, and the last chosen entry sets the code. A label not in the
        // table leaves the code empty, so no filter is sent. Example: choosing 审核中 gives
        // auditStatus "02".
        statusFilters = statusFilterAdapter.getFilters();
        auditStatus = "";
        for (NocardMerchantFliter filter : statusFilters) {
            if (filter.isChoose()) {
                String status = filter.getName();
                if ("全部状态".equals(status)) {
                    auditStatus = "";
                } else if ("未提交".equals(status)) {
                    auditStatus = "01";
                } else if ("审核中".equals(status)) {
                    auditStatus = "02";
                } else if ("未通过".equals(status)) {
                    auditStatus = "03";
                } else if ("审核通过".equals(status)) {
                    auditStatus = "00";
                }
            }
        }
        // Same mapping for the level group; for example, 铂金商户 gives merchantLevel "4" and 全部商户
        // gives the empty value.
        levelFilters = levelFilterAdapter.getFilters();
        merchantLevel = "";
        for (NocardMerchantFliter filter : levelFilters) {
            if (filter.isChoose()) {
                String level = filter.getName();
                if ("全部商户".equals(level)) {
                    merchantLevel = "";
                } else if ("普通商户".equals(level)) {
                    merchantLevel = "1";
                } else if ("铂金商户".equals(level)) {
                    merchantLevel = "4";
                } else if ("钻石商户".equals(level)) {
                    merchantLevel = "5";
                }
            }
        }
        // Same mapping for the invite group; 个人专属 gives "0" and 团队邀请 gives "1".
        inviteFilters = inviteFilterAdapter.getFilters();
        inviteType = "";
        for (NocardMerchantFliter filter : inviteFilters) {
            if (filter.isChoose()) {
                String invite = filter.getName();
                if ("全部邀请".equals(invite)) {
                    inviteType = "";
                } else if ("个人专属".equals(invite)) {
                    inviteType = "0";
                } else if ("团队邀请".equals(invite)) {
                    inviteType = "1";
                }
            }
        }
        // New filters always reload from page one with the loading overlay visible.
        loadMerchants(false, false);
    }

    /**
     * 加载商户列表
     *
     * @param silent   是否静默加载
     * @param loadMore true：加载更多数据；false：下拉刷新数据
     */
    private void loadMerchants(boolean silent, final boolean loadMore) {
        // With no network the loading overlay and both list indicators are reset, because a
        // request is never started and no callback would reset them.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "无网络连接");
            loadingView.setVisibility(View.GONE);
            merchantListView.refreshComplete();
            merchantListView.loadMoreComplete();
            return;
        }
        // A refresh resets to page one and re-enables load-more, which an earlier empty page may
        // have turned off. Example: after pages 1 and 2, a load-more asks for page 3.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            merchantListView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each page holds 50 rows.
        params.put("pageSize", String.valueOf(50));
        // Only non-blank values are sent, so empty filters add no key to the query.
        if (!ValidateUtils.isBlank(merchantName)) {
            params.put("merchantName", merchantName);
        }
        if (!ValidateUtils.isBlank(auditStatus)) {
            params.put("auditStatus", auditStatus);
        }
        if (!ValidateUtils.isBlank(merchantLevel)) {
            params.put("merchantLv", merchantLevel);
        }
        if (!ValidateUtils.isBlank(inviteType)) {
            params.put("inviteType", inviteType);
        }
        ApiClient.getWithParams(this,
                "小微通商户列表",
                "http://api.shop.example/polystone/noncard/merchant/list",
                params,
                new StringRequestListener() {
                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        // The overlay is shown only for a non-silent refresh; load-more and
                        // pull-to-refresh rely on the list's own indicators.
                        if (!loadMore && !silent) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        // Both indicators are completed whichever kind of load this was, so
                        // neither stays spinning.
                        loadingView.setVisibility(View.GONE);
                        merchantListView.refreshComplete();
                        merchantListView.loadMoreComplete();
                        String ret = response.body();
                        LogUtils.logInfo("小微通商户列表返回结果：" + ret);
                        ResultInfo resultInfo = ApiClient.parseResponse(NocardMerchantListActivity.this, ret, false);
                        // A rejected result undoes the page increment, so the next load-more asks
                        // for the same page again.
                        if (!resultInfo.isOK()) {
                            if (loadMore) {
                                pageNum--;
                            }
                            return;
                        }
                        JSONObject dataObject = JsonUtils.toJsonObject(resultInfo.getData());
                        // With no data object the list is left unchanged.
                        if (dataObject == null) {
                            return;
                        }
                        List<NocardMerchant> list = JsonUtils.parseArray(dataObject.optString("list"), NocardMerchant[].class);
                        // A refresh builds a new adapter over the fresh list. An empty first page
                        // hides the list view, and the list view is shown again on the next
                        // non-empty refresh.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                merchants = list;
                                merchantAdapter = new MerchantAdapter(NocardMerchantListActivity.this, merchants);
                                merchantListView.setAdapter(merchantAdapter);
                                merchantListView.setVisibility(View.VISIBLE);
                                merchantAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The reported position is reduced by one to index the
                                        // list, so position 1 opens the first merchant.
                                        NocardMerchant merchant = merchants.get(position - 1);
                                        Intent intent = new Intent(NocardMerchantListActivity.this, NocardMerchantDetailActivity.class);
                                        intent.putExtra("code", merchant.getCode());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                merchantListView.setVisibility(View.GONE);
                            }
                        } else {
                            // A load-more appends to the shared list and notifies the existing
                            // adapter. An empty page marks the end, which stops further load-more
                            // until a refresh.
                            if (!ValidateUtils.isListEmpty(list)) {
                                merchants.addAll(list);
                                merchantAdapter.notifyDataSetChanged();
                            } else {
                                merchantListView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        // A failed load-more undoes the page increment, so the next load-more asks
                        // for the same page again.
                        if (loadMore) {
                            pageNum--;
                        }
                        loadingView.setVisibility(View.GONE);
                        merchantListView.refreshComplete();
                        merchantListView.loadMoreComplete();
                    }
                });
    }

    /**
     * Shows the filter popup below the filter bar and binds the three choice groups to it.
     */
    private void showFilterPopup() {
        // The popup view and its three grids are inflated only on the first call; later calls
        // reuse them and only replace the adapters.
        if (filterPopup == null) {
            View root = getLayoutInflater().inflate(R.layout.popup_nocard_merchants_filter, null);
            TextView confirmButton = root.findViewById(R.id.button_confirm);
            confirmButton.setOnClickListener(this);
            statusRecyclerView = root.findViewById(R.id.recycler_view_status);
            // Each group is laid out as a four-column grid.
            statusRecyclerView.setLayoutManager(new GridLayoutManager(NocardMerchantListActivity.this, 4));
            levelRecyclerView = root.findViewById(R.id.recycler_view_level);
            levelRecyclerView.setLayoutManager(new GridLayoutManager(NocardMerchantListActivity.this, 4));
            inviteRecyclerView = root.findViewById(R.id.recycler_view_invite);
            inviteRecyclerView.setLayoutManager(new GridLayoutManager(NocardMerchantListActivity.this, 4));
            // The popup is as wide as the screen.
            filterPopup = DialogUtils.createPopupWindow(NocardMerchantListActivity.this, root, 0, NetworkUtils.getScreenMetrics(NocardMerchantListActivity.this).widthPixels, 0);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the popup in any way, by confirm or by tapping outside, hides the
                    // mask.
                    maskImage.setVisibility(View.GONE);
                }
            });
        }
        maskImage.setVisibility(View.VISIBLE);
        // Fades the mask from transparent to opaque over 150 ms.
        ObjectAnimator.ofFloat(maskImage, "alpha", 0f, 1.0f).setDuration(150).start();
        filterPopup.showAsDropDown(filterBar);

        // Each entry of the last confirmed list is copied into a new object, so the list given to
        // the new adapter is not the stored one. Before any confirm, the defaults select the
        // first, all-inclusive entry.
        List<NocardMerchantFliter> statuses = new ArrayList<NocardMerchantFliter>();
        if (!ValidateUtils.isListEmpty(statusFilters)) {
            for (NocardMerchantFliter filter : statusFilters) {
                statuses.add(new NocardMerchantFliter(filter.isChoose(), filter.getName()));
            }
        } else {
            statuses.add(new NocardMerchantFliter(true, "全部状态"));
            statuses.add(new NocardMerchantFliter(false, "未提交"));
            statuses.add(new NocardMerchantFliter(false, "审核中"));
            statuses.add(new NocardMerchantFliter(false, "未通过"));
            statuses.add(new NocardMerchantFliter(false, "审核通过"));
        }
        statusFilterAdapter = new FilterAdapter(this, statuses);
        statusRecyclerView.setAdapter(statusFilterAdapter);
        statusFilterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's selectFilter handles the choice within its own group.
                statusFilterAdapter.selectFilter(position);
            }
        });
        // Level group, built the same way as the status group.
        List<NocardMerchantFliter> levels = new ArrayList<NocardMerchantFliter>();
        if (!ValidateUtils.isListEmpty(levelFilters)) {
            for (NocardMerchantFliter filter : levelFilters) {
                levels.add(new NocardMerchantFliter(filter.isChoose(), filter.getName()));
            }
        } else {
            levels.add(new NocardMerchantFliter(true, "全部商户"));
            levels.add(new NocardMerchantFliter(false, "普通商户"));
            levels.add(new NocardMerchantFliter(false, "铂金商户"));
            levels.add(new NocardMerchantFliter(false, "钻石商户"));
        }
        levelFilterAdapter = new FilterAdapter(this, levels);
        levelRecyclerView.setAdapter(levelFilterAdapter);
        levelFilterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                levelFilterAdapter.selectFilter(position);
            }
        });

        // Invite group, built the same way as the status group.
        List<NocardMerchantFliter> invites = new ArrayList<NocardMerchantFliter>();
        if (!ValidateUtils.isListEmpty(inviteFilters)) {
            for (NocardMerchantFliter filter : inviteFilters) {
                invites.add(new NocardMerchantFliter(filter.isChoose(), filter.getName()));
            }
        } else {
            invites.add(new NocardMerchantFliter(true, "全部邀请"));
            invites.add(new NocardMerchantFliter(false, "个人专属"));
            invites.add(new NocardMerchantFliter(false, "团队邀请"));
        }
        inviteFilterAdapter = new FilterAdapter(this, invites);
        inviteRecyclerView.setAdapter(inviteFilterAdapter);
        inviteFilterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                inviteFilterAdapter.selectFilter(position);
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load is a normal refresh with the loading overlay shown.
        loadMerchants(false, false);
    }

    @Override
    protected void initListener() {
        // This method uses views that initView assigns, so initView must run before it.
        refreshButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        merchantListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits one second and then reloads silently, so the full-screen
                // overlay stays hidden while the pull header is visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMerchants(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // A load-more never shows the overlay and asks for the next page.
                loadMerchants(false, true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing sends no request and leaves the filter as it is. Emptying the field
                // reloads the unfiltered list at once.
                if (s.length() > 0) {
                    // The clear button is visible only while the field holds text.
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    NetworkUtils.hideKeyboard(NocardMerchantListActivity.this, searchEdit);
                    merchantName = "";
                    loadMerchants(false, false);
                    searchEdit.clearFocus();
                }
            }
        });
        // Searches on the keyboard's search action or the Enter key.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends a down and an up event; the non-down events are
                    // consumed without searching, so one press searches once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keyword = searchEdit.getText().toString().trim();
                    // A blank keyword only shows a hint; the current filter and list stay as they
                    // are.
                    if (ValidateUtils.isBlank(keyword)) {
                        ToastUtils.showShortToast(NocardMerchantListActivity.this, "请输入商户姓名");
                        return true;
                    }
                    NetworkUtils.hideKeyboard(NocardMerchantListActivity.this, searchEdit);
                    // The trimmed keyword becomes the filter.
                    merchantName = keyword;
                    // A search reloads from page one and keeps the popup filters that are already
                    // set.
                    loadMerchants(false, false);
                    searchEdit.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorMain), true);
        setTitleBar("商户列表", true);
        filterButton = findViewById(R.id.title_start_button_right);
        filterButton.setText("筛选");
        merchantListView = findViewById(R.id.xrecyclerview_merchants);
        merchantListView.setLayoutManager(new LinearLayoutManager(NocardMerchantListActivity.this));
        filterBar = findViewById(R.id.layout_filter_bar);
        loadingView = findViewById(R.id.loading_layout);
        refreshButton = findViewById(R.id.reload_button);
        searchEdit = findViewById(R.id.edit_merchant_search);
        clearButton = findViewById(R.id.button_clear);
        maskImage = findViewById(R.id.image_mask_layer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_start_button_right:
                // The keyboard is hidden before the popup opens over the screen.
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                showFilterPopup();
                break;
            case R.id.reload_button:
                // The reload button refreshes with the current search and filters from page one.
                loadMerchants(false, false);
                break;
            case R.id.button_clear:
                // Emptying the field triggers the text watcher, which clears the keyword and
                // reloads the list.
                searchEdit.setText("");
                break;
            case R.id.button_confirm:
                // Dismissing first hides the mask; collectFilters then reads the adapters' current
                // choices and reloads.
                filterPopup.dismiss();
                collectFilters();
                break;
            default:
                break;
        }
    }
}
