/*
 * Shows the carrier, the tracking number and the trace steps for one order. initParams reads the
 * order number from the launching intent, and loadData sends it to the logistics endpoint. The
 * success callback then fills the two text views and gives the trace list to a new adapter. The
 * views must be found in initView before that callback runs, and a non-OK or unparsable response
 * leaves the screen empty.
 */
package com.mall.fanxun.view.mall.order;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MallTransportAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderTransport;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看物流
 */

public class MallOrderTransportActivity extends BaseAppCompatActivity {

    private TextView companyNameView;
    private TextView trackingNumberView;

    private RecyclerView traceRecyclerView;

    /**
     * Order number from the intent extra orderNo, sent as-is as the orderNo request parameter; it
     * is null if the extra is missing.
     */
    private String orderNo;

    private void loadLogistics() {

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.getWithParams(MallOrderTransportActivity.this, "订单物流", "http://api.mall.example/api/mall/order/logistics", params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The loading dialog is dismissed before the result is checked, so it closes on
                // every successful response, OK or not.
                dismissLoadingDialog();

                String strResult = response.body();
                LogUtils.logInfo("订单物流返回结果：" + strResult);

                ResultInfo ri = ApiClient.parseResponse(MallOrderTransportActivity.this, strResult, false);
                if (!ri.isOK()) {
                    return;
                }

                // The data payload is parsed as one MallOrderTransport, and if parsing gives null
                // nothing is shown.
                MallOrderTransport mallOrderTransport = JsonUtils.fromJson(ri.getData(), MallOrderTransport.class);
                if (mallOrderTransport == null) {
                    return;
                }

                companyNameView.setText(mallOrderTransport.getLogisticsName());

                String nu = mallOrderTransport.getNu();
                // When the tracking number is blank, the response message is shown in its place.
                if (!ValidateUtils.isBlank(nu)) {
                    trackingNumberView.setText("物流单号：" + nu);
                } else {
                    trackingNumberView.setText(mallOrderTransport.getMessage());
                }

                // 加载物流追踪
                traceRecyclerView.setAdapter(new MallTransportAdapter(MallOrderTransportActivity.this, mallOrderTransport.getData()));

            }

        });

    }

    @Override
    protected int getLayoutId() {
        return 2131427436;
    }

    @Override
    protected void initParams() {
        orderNo = this.getIntent().getStringExtra("orderNo");
    }

    @Override
    protected void loadData() {
        loadLogistics();
    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("查看物流", true);

        companyNameView = (TextView) findViewById(R.id.companyNameView);
        trackingNumberView = (TextView) findViewById(R.id.trackingNumberView);

        traceRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        traceRecyclerView.setLayoutManager(layoutManager);

    }

}
