/*
 * Lets the user pick a three-level merchant category by drilling down through three lists, each
 * filled from the same MCC endpoint keyed by a parent id. Tapping a level-one item loads level
 * two, and tapping a level-two item loads level three. Tapping a level-three item returns all
 * three ids and names to the caller with RESULT_OK. initParams creates the lists and adapters that
 * loadMccList writes to, so it has to run before loadData makes the first request. A search screen
 * can be opened instead with request code 301.
 */
package com.mall.fanxun.view.business.spos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.SposMcc;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.adapter.MccAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SposEntryMccListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout searchLayout;//搜索frame
    private RecyclerView levelOneRecycler;//一级分类
    private RecyclerView levelTwoRecycler;//二级分类
    private RecyclerView levelThreeRecycler;//三级分类

    private MccAdapter levelOneAdapter;
    private List<SposMcc> levelOneList;
    private MccAdapter levelTwoAdapter;
    private List<SposMcc> levelTwoList;
    private MccAdapter thirdAdapter;
    private List<SposMcc> thirdList;

    /**
     * Hold the id and name of the current pick at each level; each tap sets its level's pair, and
     * returnResult sends all six together.
     */
    private String mccOneId = "";
    private String mccTwoId = "";
    private String mccThreeId = "";
    private String mccOneName = "";
    private String mccTwoName = "";
    private String mccThreeName = "";

    @Override
    protected int getLayoutId() {
        return 2131427498;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(SposEntryMccListActivity.this, 2131034168), ContextCompat.getColor(SposEntryMccListActivity.this, 2131034384), true);
        setTitleBar("选择商户类型", true);

        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        levelOneRecycler = (RecyclerView) findViewById(R.id.level_one_recycler);
        levelOneRecycler.setLayoutManager(new LinearLayoutManager(SposEntryMccListActivity.this));
        levelTwoRecycler = (RecyclerView) findViewById(R.id.level_two_recycler);
        levelTwoRecycler.setLayoutManager(new LinearLayoutManager(SposEntryMccListActivity.this));
        levelThreeRecycler = (RecyclerView) findViewById(R.id.level_three_recycler);
        levelThreeRecycler.setLayoutManager(new LinearLayoutManager(SposEntryMccListActivity.this));
    }

    @Override
    protected void initListener() {
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Level one is requested with the parent id "0".
        loadMccList(1, "0");
    }

    /**
     * Before fetching a level, clears every deeper list so the old parent's children disappear at
     * once: level 2 clears lists two and three, and level 3 clears list three. Level 1 is never
     * cleared, so its results are appended.
     */
    private void loadMccList(final int level, String parentId) {
        if (level == 2) {
            levelTwoList.clear();
            levelTwoAdapter.notifyDataSetChanged();

            thirdList.clear();
            thirdAdapter.notifyDataSetChanged();
        } else if (level == 3) {
            thirdList.clear();
            thirdAdapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", parentId);

        ApiClient.getWithParams(SposEntryMccListActivity.this, "mcc类型列表", "http://api.shop-platform.example/merchant/mcc/list", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                SposEntryMccListActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                SposEntryMccListActivity.this.dismissLoadingDialog();

                String resultMsg = response.body();
                LogUtils.logInfo("mcc类型列表返回结果：" + resultMsg);

                ResultInfo result = ApiClient.parseResponse(SposEntryMccListActivity.this, resultMsg, false);
                if (!result.isOK()) {
                    return;
                }

                List<SposMcc> sposMccList = JsonUtils.parseArray(result.getData(), SposMcc[].class);
                // A failed or empty response leaves the list that was just cleared empty.
                if (ValidateUtils.isListEmpty(sposMccList)) {
                    return;
                }

                // level is final so the callback fills the list it was called for; for example, a
                // level 3 call appends to thirdList.
                switch (level) {
                    case 1:
                        levelOneList.addAll(sposMccList);
                        levelOneAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        levelTwoList.addAll(sposMccList);
                        levelTwoAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        thirdList.addAll(sposMccList);
                        thirdAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                SposEntryMccListActivity.this.dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void initParams() {
        levelOneList = new ArrayList<>();
        levelOneAdapter = new MccAdapter(SposEntryMccListActivity.this, levelOneList);
        levelOneRecycler.setAdapter(levelOneAdapter);
        levelOneAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // loadMccList(2) clears both deeper lists, so a level-three tap first needs a new
                // level-two tap, and that tap overwrites mccTwoId for the new branch.
                SposMcc sposMcc = levelOneList.get(position);
                mccOneId = sposMcc.getId();
                mccOneName = sposMcc.getName();
                levelOneAdapter.selectItem(position);
                loadMccList(2, sposMcc.getId());
            }
        });

        levelTwoList = new ArrayList<>();
        levelTwoAdapter = new MccAdapter(SposEntryMccListActivity.this, levelTwoList);
        levelTwoRecycler.setAdapter(levelTwoAdapter);
        levelTwoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SposMcc sposMcc = levelTwoList.get(position);
                mccTwoId = sposMcc.getId();
                mccTwoName = sposMcc.getName();

                levelTwoAdapter.selectItem(position);
                loadMccList(3, sposMcc.getId());
            }
        });

        thirdList = new ArrayList<>();
        thirdAdapter = new MccAdapter(SposEntryMccListActivity.this, thirdList);
        levelThreeRecycler.setAdapter(thirdAdapter);
        thirdAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SposMcc sposMcc = thirdList.get(position);
                mccThreeId = sposMcc.getId();
                mccThreeName = sposMcc.getName();
                // Picking a leaf closes the screen straight away with the collected ids and names.
                returnResult();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                // Opens the search list with request code 301.
                startActivityForResult(new Intent(SposEntryMccListActivity.this, SposEntryMccSearchListActivity.class), 301);
                break;
        }
    }

    private void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putString("mccOneId", mccOneId);
        bundle.putString("mccTwoId", mccTwoId);
        bundle.putString("mccThreeId", mccThreeId);
        bundle.putString("mccOneName", mccOneName);
        // The second name is stored under the key mccTowName, so callers must read that exact key.
        bundle.putString("mccTowName", mccTwoName);
        bundle.putString("mccThreeName", mccThreeName);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Only this path sets RESULT_OK, which happens after a level-three pick.
        setResult(Activity.RESULT_OK, intent);
        SposEntryMccListActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
