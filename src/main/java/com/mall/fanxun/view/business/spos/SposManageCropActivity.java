/*
 * Shows one merchant record received through the intent, together with its audit state and its
 * store list. initParams reads the merchant and the audit status from the extras and fills the
 * license name and legal person views. It then hides either the audit-status block or the pending
 * view, and requests the store list by merchant ID. Tapping a store opens
 * SposManageStoreDetailActivity with that store's ID, and tapping the detail row opens
 * SposManageMerDetailActivity with the merchant ID. The "sposMer" extra must be present, because
 * its fields are read as soon as initParams runs.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.SposMer;
import com.mall.fanxun.entity.SposStore;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.StoreAdapter;
import listener.OnItemClickListener;

/**
 * 
 * 企业类型商户信息管理窗口
 *
 */
public class SposManageCropActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RelativeLayout detailLayout;
    private TextView editButton;


    private TextView pendingLayout;
    private LinearLayout auditStatusLayout;
    private TextView statusView;
    private TextView remarkView;

    private TextView licenseNameView;
    private TextView legalPersonView;

    private RecyclerView storeRecyclerView;
    private StoreAdapter storeAdapter;

    /**
     * Set once in initParams from the "sposMer" extra; showAuditStatus and the detail-row click
     * read it later.
     */
    private SposMer merchant;
    private List<SposStore> storeList;

    private boolean isEditing = false;

    // 获取门店列表
    private void loadStores(String merchantId) {
        // The only query parameter is the merchant ID taken from the passed merchant.
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", merchantId);

        ApiClient.getWithParams(this, "门店列表", "http://203.0.113.10:36742/merchant/stoe/list", params,
                new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resp = response.getBody();
                LogUtils.log("门店列表返回结果：" + resp);

                ResultInfo resultInfo = ApiClient.parseResponse(SposManageCropActivity.this, resp, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                List<SposStore> store_list = JsonUtils.parseArray(resultInfo.getData(), SposStore[].class);

                // A non-OK result or an empty list leaves the recycler without an adapter, so the
                // store area stays empty and no message is shown.
                if (ValidateUtils.isListEmpty(store_list)) {
                    return;
                }

                // Kept in a field so the click listener indexes the same list the adapter
                // displays; pos is used directly with no offset.
                storeList = store_list;

                storeAdapter = new StoreAdapter(SposManageCropActivity.this, storeList);
                storeRecyclerView.setAdapter(storeAdapter);

                storeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // 获取该门店数据
                        SposStore store = storeList.get(pos);

                        Intent storeIntent = new Intent(SposManageCropActivity.this, SposManageStoreDetailActivity.class);
                        storeIntent.putExtra("storeId", store.getMerchantStoeId());
                        startActivity(storeIntent);
                    }
                });
            }
        });
    }

    // 根据商户状态码显示商户状态
    private void showAuditStatus() {
        // The remark is shown for every state code, including codes that match none of the
        // branches below.
        remarkView.setText(merchant.getRemark());

        int code = merchant.getState();

        // Codes map to four labels: -1, 8 and 13 give "审核失败"; 2, 7 and 12 give "待审核"; 3 gives
        // "审核成功"; and 0, 1, 4, 5, 6, 9, 10 and 11 give "修改未完成". Any other code leaves statusView
        // unchanged; for example, state 7 shows "待审核".
        if (code == -1 || code == 8 || code == 13) {
            statusView.setText("审核失败");
        } else if (code == 2 || code == 7 || code == 12) {
            statusView.setText("待审核");
        } else if (code == 3) {
            statusView.setText("审核成功");
        } else if (code == 0 || code == 1 || code == 4
                || code == 5 || code == 6 || code == 9 || code == 10 || code == 11) {
            statusView.setText("修改未完成");
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_crop;
    }

    @Override
    protected void initParams() {
        // Defaults to -1 when the extra is absent, which takes the else branch below.
        int auditStatus = getIntent().getIntExtra("sposAuditStatus", -1);
        merchant = (SposMer) getIntent().getSerializableExtra("sposMer");

        licenseNameView.setText(merchant.getBseLiceNm());
        legalPersonView.setText("法人:" + merchant.getCrpNm());

        // Status 3 hides the audit-status block; any other value hides the pending view instead
        // and fills the audit block from the merchant's own state code.
        if (auditStatus == 3) {
            // 审核成功
            auditStatusLayout.setVisibility(View.GONE);
        } else {
            pendingLayout.setVisibility(View.GONE);

            // 显示审核状态
            showAuditStatus();
        }

        // 门店列表
        loadStores(merchant.getMerchantId());
    }

    @Override
    protected void initListener() {
        detailLayout.setOnClickListener(this);
        pendingLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorThird), ContextCompat.getColor(this, R.color.colorPrimaryDeep), true);
        setTitleBar("企业商户", true);

        detailLayout = findViewById(R.id.detail_layout);

        licenseNameView = findViewById(R.id.crop_license_name);
        legalPersonView = findViewById(R.id.crop_legal_person);

        pendingLayout = findViewById(R.id.pending_layout);
        auditStatusLayout = findViewById(R.id.audit_status_layout);
        statusView = findViewById(R.id.status);
        remarkView = findViewById(R.id.remark);

        // The shared title-bar right button is reused here as the edit button.
        editButton = findViewById(R.id.right_btn);
        editButton.setText("修改");
        editButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        storeRecyclerView = findViewById(R.id.recycler_view);
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_layout:
                Intent merIntent = new Intent(SposManageCropActivity.this, SposManageMerDetailActivity.class);
                // Only the merchant ID is passed on; the detail screen fetches the full record
                // itself.
                merIntent.putExtra("merId", merchant.getMerchantId());

                startActivity(merIntent);
                break;

            case R.id.right_btn:
                isEditing = !isEditing;

                break;
            default:
                break;
        }
    }
}
