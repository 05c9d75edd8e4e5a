/*
 * Shows the banks the service supports as a read-only list. loadData fetches the list once with no
 * parameters. The callback parses the data field straight into a BankSupport array and hands it to
 * BankSupportAdapter. initView must have set up loadingLayout and recyclerView before the response
 * arrives.
 */
package com.mall.fanxun.view.mine.bankcard;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankSupport;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.List;

import app.adapter.BankSupportAdapter;

public class SupportBankCardListActivity extends BaseAppCompatActivity {

    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        // Same layout id as the card-choice screen, which supplies the layout_loading and
        // rv_content views found in initView.
        return 2131427372;
    }

    /**
     * On a failed response or an empty list the callback returns before setting any adapter, so
     * the list stays empty. The loading layout is hidden either way, network errors included.
     */
    private void loadSupportBanks() {
        ApiClient.getWithParams(this, "支持银行列表", "https://api.shop.example/server/personal/bank/support/list", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);

                String resString = response.body();
                LogUtils.logInfo("支持银行列表返回结果：" + resString);

                ResultInfo resultInfo = ApiClient.parseResponse(SupportBankCardListActivity.this, resString, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                // Unlike the saved-card list, the data here is the array itself, not an object
                // holding a list field.
                List<BankSupport> supportList = JsonUtils.parseArray(resultInfo.getData(), BankSupport[].class);
                if (ValidateUtils.isListEmpty(supportList)) {
                    return;
                }

                BankSupportAdapter bankSupportAdapter = new BankSupportAdapter(SupportBankCardListActivity.this, supportList);
                recyclerView.setAdapter(bankSupportAdapter);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void loadData() {
        loadSupportBanks();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("支持银行", true);

        loadingLayout = findViewById(R.id.layout_loading);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
