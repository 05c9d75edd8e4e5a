/*
 * Shows a paged list of invite records fetched from the server, with a popup filter by invite type
 * and with pull-to-refresh and load-more. Every path that loads data goes through loadInvites: the
 * first load, the reload button, a filter choice, a pull refresh and a load-more. loadInvites
 * builds the query from the shared fields pageNum and inviteType. The response either replaces the
 * list and adapter or appends to them. The filter popup is built once; its items send clicks back
 * to this activity's onClick, which sets inviteType and reloads from page 1.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerminalInvite;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.TerminalInviteAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

public class TerminalInviteListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout filterLayout;
    private LinearLayout loadingLayout;
    private LinearLayout reloadLayout;
    private ImageView arrowImage;
    private TextView filterText;
    private TerminalInviteAdapter adapter;
    private PopupWindow filterPopup;
    private XRecyclerView recyclerView;

    /**
     * One-based page number sent to the server. A load-more increments it before the request and
     * decrements it again if that request fails.
     */
    private int pageNum = 1;
    /**
     * An empty string means no type filter, so no "type" parameter is sent. "0" and "1" are set
     * from the first and second popup options.
     */
    private String inviteType = "";
    /**
     * This is the list object the current adapter holds. Load-more appends to it in place, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    private List<TerminalInvite> inviteList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_invite_list;
    }

    @Override
    protected void loadData() {
        // The initial load uses neither refresh nor load-more, so onProgress shows the full-screen
        // loading layout.
        loadInvites(false, false);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The refresh request is posted one second later on a Handler; the pull header
                // keeps showing until the response calls refreshComplete.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadInvites(true, false);//下拉刷新事件
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadInvites(false, true);
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.black2), true);

        backLayout = findViewById(R.id.backLayout);
        filterLayout = findViewById(R.id.filterLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        reloadLayout = findViewById(R.id.reloadLayout);

        filterText = findViewById(R.id.filterText);
        arrowImage = findViewById(R.id.arrowImage);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        // The popup's option views use this activity as their click listener, so their ids are
        // handled in the same switch as the page's own buttons.
        switch (view.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.filterLayout://显示分类
                showFilterPopup();
                break;
            case R.id.reloadLayout:
                loadInvites(false, false);
                break;
            case R.id.allText:
                selectInviteType(2);
                break;
            case R.id.optionOneText:
                selectInviteType(0);
                break;
            case R.id.optionTwoText:
                selectInviteType(1);
                break;
        }
    }

    //选择分类栏
    private void selectInviteType(int position) {
        // The popup is dismissed before reloading; its dismiss listener restores the arrow icon
        // and the window alpha.
        filterPopup.dismiss();
        if (position == 0) {
            filterText.setText("个人专属");
            inviteType = "0";
        } else if (position == 1) {
            filterText.setText("团队邀请");
            inviteType = "1";
        } else {
            filterText.setText("全部");
            inviteType = "";
        }
        // Any filter change restarts from page 1 and replaces the list rather than appending to
        // it.
        loadInvites(false, false);
    }

    /**
     * 加载例表信息
     */
    private void loadInvites(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network, both XRecyclerView indicators are stopped, so a pull or load-more
        // does not keep spinning. pageNum is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);

            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // For example, after two load-mores pageNum is 3; any non-load-more call resets it to 1
        // and clears the no-more flag set by an earlier empty page.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        // A filter is sent only when one is chosen; "全部" leaves inviteType empty, so all types
        // come back.
        if (!"".equals(inviteType)) {
            params.put("type", inviteType);
        }

        String url = "http://api.shop.example" + "/polystone/business/agent/invite/list";
        ApiClient.getWithParams(this, "邀请列表", url, params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> result) {
                loadingLayout.setVisibility(View.GONE);

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String data = result.getBody();
                LogUtils.log("邀请列表返回结果：" + data);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalInviteListActivity.this, data, false);
                // A failed result undoes the load-more increment, so the next load-more asks for
                // the same page again. For example, a failure on page 3 puts pageNum back to 2.
                if (!resultInfo.isOK()) {
                    if (isLoadMore) {
                        pageNum--;
                    }
                    return;
                }

                JSONObject jsonObject = JsonUtils.parseObject(resultInfo.getData());
                if (jsonObject == null) {
                    return;
                }

                List<TerminalInvite> inviteLists = JsonUtils.parseList(jsonObject.optString("list"), TerminalInvite[].class);
                // Page 1 replaces the data with a new adapter; later pages append to the existing
                // inviteList.
                if (!isLoadMore) {
                    if (!ValidateUtils.isEmptyList(inviteLists)) {
                        inviteList = inviteLists;

                        adapter = new TerminalInviteAdapter(TerminalInviteListActivity.this, inviteList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                // The click position is one ahead of the list index here, so
                                // position 1 maps to inviteList element 0.
                                final TerminalInvite invite = inviteList.get(position - 1);
                                // Only an item with fictitious value 1 and invite type 0 opens the
                                // dialog that offers to call its phone number; other items ignore
                                // clicks.
                                if (invite.getFictitious() == 1 && invite.getInviteType() == 0) {
                                    final String phone = invite.getPhone();
                                    new AlertDialogBuilder(TerminalInviteListActivity.this).setMessage("是否拨打电话\n\n" + phone, true)
                                            .setPositiveButton("是", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    CallUtils.callPhone(TerminalInviteListActivity.this, phone);
                                                }
                                            }).setNegativeButton("否", null)
                                            .show();
                                }
                            }
                        });

                    } else {
                        // An empty first page hides the list entirely instead of showing an empty
                        // adapter.
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (!ValidateUtils.isEmptyList(inviteLists)) {
                        inviteList.addAll(inviteLists);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page marks the end, so XRecyclerView stops asking for
                        // more until the next fresh load resets it.
                        recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> result) {
                loadingLayout.setVisibility(View.GONE);
                if (isLoadMore) {
                    // Same rollback as a failed result, so the page is retried on the next
                    // load-more.
                    pageNum--;
                }

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The full-screen loader appears only for first loads, reloads and filter changes;
                // pull refresh and load-more rely on the list's own header and footer.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //显示分类栏
    private void showFilterPopup() {
        // The popup is inflated and wired once, on first use, and reused after that.
        if (filterPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.popup_filter_invite, null);
            TextView allText = contentView.findViewById(R.id.allText);
            TextView personalText = contentView.findViewById(R.id.optionOneText);
            TextView teamText = contentView.findViewById(R.id.optionTwoText);

            allText.setOnClickListener(this);
            personalText.setOnClickListener(this);
            teamText.setOnClickListener(this);

            filterPopup = DialogUtils.createPopupWindow(this, contentView, 0, 0, 0);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    arrowImage.setBackgroundResource(R.drawable.arrow_down_gray_icon);
                    NetworkUtils.setBackgroundAlpha(TerminalInviteListActivity.this, 1.0f);
                }
            });
        }

        // The up-arrow icon and 0.9 window alpha stay in place while the popup is open; the
        // dismiss listener undoes both.
        arrowImage.setBackgroundResource(R.drawable.arrow_up_gray_icon);
        NetworkUtils.setBackgroundAlpha(this, 0.9f);
        filterPopup.showAsDropDown(filterLayout);
    }
}
