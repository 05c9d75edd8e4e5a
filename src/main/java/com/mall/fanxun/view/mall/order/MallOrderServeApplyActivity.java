/*
 * Shows the goods picked for an after-sale refund, the amount to be refunded and a reason box,
 * then posts the request. initView binds the views, initParams fills the list and the price from
 * the intent extras, and initListener wires the submit button. initParams uses goodsRecycler, so
 * initView must already have run. submitApply checks the reason and joins the order-goods ids,
 * then sends them with the order number. On success it opens MallOrderServeListActivity and
 * finishes with RESULT_OK.
 */
package com.mall.fanxun.view.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.MallOrderGoodsAdapter2;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

/**
 * 商城订单管理-订单退款,申请售后
 */
public class MallOrderServeApplyActivity extends BaseAppCompatActivity implements View.OnClickListener{
    // orderNo：订单号
    private String orderNo;
    // offerMoney：优惠总金额
    // goodsList：List<MallOrderGoods>,商品列表

    private RecyclerView goodsRecycler;
    /**
     * Goods chosen on the previous screen. The price sum in initParams and the id list in
     * submitApply both read this list.
     */
    private List<MallOrderGoods> goods;
    private TextView priceText;

    private EditText reasonInput;
    private TextView submitButton;

    @Override
    protected void initParams() {
        goods=(List<MallOrderGoods>)getIntent().getSerializableExtra("goodsList");
        orderNo=getIntent().getStringExtra("orderNo");

        // Total discount for the order, 0 when the extra is absent. It is subtracted whole from
        // the sum of the goods shown here.
        double promotionsAmount=getIntent().getDoubleExtra("offerMoney",0);

        MallOrderGoodsAdapter2 adapter = new MallOrderGoodsAdapter2(this, goods);
        goodsRecycler.setAdapter(adapter);

        // Refund shown is the sum of price × quantity minus the discount. For example, goods at
        // 10.0×2 and 5.0×1 with offerMoney 3.0 give 25.0 − 3.0 = 22.0 before formatting with 2
        // decimals.
        double totalPrice=0;
        for(MallOrderGoods orderGoods:goods){
            totalPrice=totalPrice+(orderGoods.getGoodsPrice()*orderGoods.getGoodsNum());
        }
        double backMoney=totalPrice-promotionsAmount;
        priceText.setText("¥"+NumberFormatter.formatDecimal(backMoney,2));
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleBar("订单退款",true);

        priceText=(TextView)findViewById(R.id.mall_order_serve_apply_price);
        submitButton=(TextView)findViewById(R.id.mall_order_serve_apply_commit);
        reasonInput=(EditText)findViewById(R.id.mall_order_serve_apply_reason_edit);

        goodsRecycler=(RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        goodsRecycler.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_order_serve_apply_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_order_serve_apply_commit:
                submitApply();
                break;

            default:
                break;
        }
    }

    /**
     * 申请售后
     */
    private void submitApply() {
        // Trimmed, so a reason of only spaces fails the blank check and no request is sent.
        String reason=reasonInput.getText().toString().trim();
        if(ValidateUtils.isBlank(reason)){
            ToastUtils.showShortToast(this,"请输入退款说明");
            return;
        }

        //组合商品的标识（以“,”分割）
        String gids="";
        // Each id gets a trailing comma, so ids 7 and 9 build "7,9,". The substring below cuts at
        // the last comma to give "7,9".
        for(MallOrderGoods orderGoods:goods){
            gids=gids+orderGoods.getOrderGoodsId()+",";
        }
        String ggids=gids.substring(0,gids.lastIndexOf(","));

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("reason", reason);
        params.put("gids", ggids);

        ApiClient.postWithParams(this, "售后申请", "http://api.mall.example/polystone/mall/aftersale/apply", params, new StringRequestListener() {

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog opens when the request reports progress and is dismissed in
                // both parser and onError.
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("售后申请返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(MallOrderServeApplyActivity.this, result, false);
                // On a failed result, ApiClient.showToast gets the server's error message and
                // "申请失败" as the fallback text.
                if(!resultInfo.isOK()) {
                    ApiClient.showToast(MallOrderServeApplyActivity.this, resultInfo.getErrorMsg(), "申请失败");
                } else {
                    ToastUtils.showLongToast(MallOrderServeApplyActivity.this,"提交成功，请耐心等待审核结果");
                    // The list screen starts before this one finishes. RESULT_OK reaches
                    // MallOrderServeChooseActivity, which started this screen with request code
                    // 301 and then finishes as well.
                    Intent intent=new Intent(MallOrderServeApplyActivity.this,MallOrderServeListActivity.class);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallOrderServeApplyActivity.this, "申请失败");
            }
        });

    }
}
