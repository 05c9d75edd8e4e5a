/*
 * Shows one after-sale record fetched by its number and lets the user withdraw it while its status
 * is 0. initParams reads afterSaleNo from the intent, and initView binds the views and hides the
 * cancel button and the four refund-result rows. loadData starts loadDetail, whose response fills
 * the common fields. It then picks, by status, the icon, the status text and colour, and which
 * hidden rows to reveal. Tapping the cancel button asks for confirmation and calls
 * cancelAfterSale, which finishes with RESULT_OK on success.
 */
package com.mall.fanxun.view.mall.order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderServeDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

/**
 * 商城订单管理-售后详情
 */
public class MallOrderServeDetailActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * Key for both the detail request and the cancel request. It is read once in initParams.
     */
    private String afterSaleNo;

    private ImageView statusIcon;
    private TextView statusText;
    private TextView backMoneyValueText;
    private TextView backTimeText;
    private TextView backWayText;
    private TextView remarkText;
    private TextView afterSaleNoText;
    private TextView backMoneyText;
    private TextView reasonText;
    private TextView applyTimeText;
    private TextView cancelButton;

    private RelativeLayout refundLayout;
    private RelativeLayout refundTimeLayout;
    private RelativeLayout refundWayLayout;
    private RelativeLayout remarkLayout;

    @Override
    protected void initParams() {
        afterSaleNo=getIntent().getStringExtra("afterSaleNo");
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        int statusColorId = ContextCompat.getColor(this, R.color.colorPrimary);
        int contentColorId = ContextCompat.getColor(this, R.color.white);
        setStatusBar(statusColorId, contentColorId, true);

        setTitleBar("售后详情", true);

        statusIcon = (ImageView)findViewById(R.id.mall_order_serve_detail_tips_icon);
        statusText = (TextView)findViewById(R.id.mall_order_serve_detail_tips_text);
        backMoneyValueText = (TextView)findViewById(R.id.mall_order_serve_detail_back_money_text);
        backTimeText = (TextView)findViewById(R.id.mall_order_serve_detail_back_time);
        backWayText = (TextView)findViewById(R.id.mall_order_serve_detail_back_way);
        remarkText = (TextView)findViewById(R.id.mall_order_serve_detail_remark);
        afterSaleNoText = (TextView)findViewById(R.id.mall_order_serve_detail_after_sale_no);
        backMoneyText = (TextView)findViewById(R.id.mall_order_serve_detail_back_money);
        reasonText = (TextView)findViewById(R.id.mall_order_serve_detail_reason);
        applyTimeText = (TextView)findViewById(R.id.mall_order_serve_detail_apply_time);

        // Hidden until loadDetail sees status 0, so withdrawal is offered only for records at that
        // status.
        cancelButton=(TextView) findViewById(R.id.mall_order_serve_detail_cancel_text);
        cancelButton.setVisibility(View.GONE);

        // These rows start hidden and appear only for the statuses that fill them. Status 2 shows
        // all four; status 3 or 4 shows only the remark row, and only when a remark is present.
        refundLayout=(RelativeLayout)findViewById(R.id.mall_order_serve_detail_refund_layout);
        refundLayout.setVisibility(View.GONE);
        refundTimeLayout=(RelativeLayout)findViewById(R.id.mall_order_serve_detail_back_time_layout);
        refundTimeLayout.setVisibility(View.GONE);
        refundWayLayout=(RelativeLayout)findViewById(R.id.mall_order_serve_detail_back_way_layout);
        refundWayLayout.setVisibility(View.GONE);
        remarkLayout=(RelativeLayout)findViewById(R.id.mall_order_serve_detail_remark_layout);
        remarkLayout.setVisibility(View.GONE);

    }

    @Override
    protected void loadData() {
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_order_serve_detail_activity;
    }

    @Override
    public void onClick(View v) {
        // The confirmation dialog calls cancelAfterSale only from the positive button. The
        // negative button has a null listener.
        switch (v.getId()) {
            case R.id.mall_order_serve_detail_cancel_text:
                AlertDialogBuilder adb = new AlertDialogBuilder(this);
                adb.setMessage("确认取消申请？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the afterSaleNo field read in initParams, the same number
                                // the detail was loaded with.
                                cancelAfterSale(afterSaleNo);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                break;

            default:
                break;
        }
    }

    /**
     * 获取售后详情
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("afterSaleNo", afterSaleNo);

        ApiClient.postWithParams(this, "售后详情", "http://api.mall.example/polystone/mall/aftersale/get", params, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("售后详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(MallOrderServeDetailActivity.this, result, false);
                // On a failed result the page keeps its initial state: fields empty, optional rows
                // and the cancel button hidden. This callback shows no toast.
                if(!resultInfo.isOK()) {
                    return;
                }

                // The data part of the result is mapped onto MallOrderServeDetail. A null mapping
                // leaves the page as initialised.
                MallOrderServeDetail detail = JsonUtils.fromJson(resultInfo.getData(), MallOrderServeDetail.class);
                if (detail == null) {
                    return;
                }
                afterSaleNoText.setText(detail.getAfterSaleNo());
                // The refund amount is shown here for every status. The refund row below repeats
                // it only for status 2.
                backMoneyText.setText("¥"+ NumberFormatter.formatDecimal(detail.getBackMoney(),2));
                reasonText.setText(detail.getReason());
                applyTimeText.setText(detail.getApplyTime());

                int status = detail.getStatus();
                // Statuses 0, 1 and 5 share the unfinished icon with green_0177c1 text, 2 gets the
                // finished icon, and 3 and 4 share the failed icon with black_404040 text. Any
                // other value matches no case, so the icon and status text stay as laid out.
                switch (status) {
                    case 0:
                    case 1:
                    case 5:
                        statusIcon.setBackgroundResource(R.drawable.order_refund_unfinish);
                        statusText.setTextColor(ContextCompat.getColor(MallOrderServeDetailActivity.this,R.color.green_0177c1));
                        // Among the unfinished statuses, only 0 also shows the cancel button; 1
                        // and 5 differ only in the label.
                        if(status==0){
                            cancelButton.setVisibility(View.VISIBLE);
                            statusText.setText("审核中");
                        }else if(status==1){
                            statusText.setText("待退款");
                        }else {
                            statusText.setText("退款处理中");
                        }
                        break;
                    case 2:
                        statusIcon.setBackgroundResource(R.drawable.order_refund_finish);
                        statusText.setTextColor(ContextCompat.getColor(MallOrderServeDetailActivity.this,R.color.green_0177c1));
                        statusText.setText("退款成功");
                        refundLayout.setVisibility(View.VISIBLE);
                        backMoneyValueText.setText("¥"+ NumberFormatter.formatDecimal(detail.getBackMoney(),2));

                        refundTimeLayout.setVisibility(View.VISIBLE);
                        backTimeText.setText(detail.getBackTime());

                        remarkLayout.setVisibility(View.VISIBLE);
                        remarkText.setText(detail.getRemark());

                        refundWayLayout.setVisibility(View.VISIBLE);
                        // Codes 0 to 3 each name a single refund channel. 10, 20 and 30 name
                        // balance, Alipay or WeChat, each paired with points. Any other code
                        // blanks the label.
                        int backWay=detail.getBackWay();
                        switch (backWay){
                            case 0:
                                backWayText.setText("积分");
                                break;
                            case 1:
                                backWayText.setText("余额");
                                break;
                            case 2:
                                backWayText.setText("支付宝");
                                break;
                            case 3:
                                backWayText.setText("微信");
                                break;
                            case 10:
                                backWayText.setText("余额和积分");
                                break;
                            case 20:
                                backWayText.setText("支付宝和积分");
                                break;
                            case 30:
                                backWayText.setText("微信和积分");
                                break;
                            default:
                                backWayText.setText("");
                                break;
                        }

                        break;
                    case 3:
                    case 4:
                        statusIcon.setBackgroundResource(R.drawable.order_refund_fail);
                        statusText.setTextColor(ContextCompat.getColor(MallOrderServeDetailActivity.this,R.color.black_404040));
                        if(status==3){
                            statusText.setText("退款失败");
                        }else {
                            statusText.setText("退款关闭");
                        }

                        // For failed or closed records, the remark row appears only when a
                        // non-blank remark came back. For status 2 it is shown even when empty.
                        String remark=detail.getRemark();
                        if(!ValidateUtils.isBlank(remark)){
                            remarkLayout.setVisibility(View.VISIBLE);
                            remarkText.setText(remark);
                        }

                        break;
                }
            }
        });
    }

    /**
     * 取消售后
     * @param afterSaleNo:售后编号
     */
    private void cancelAfterSale(String afterSaleNo) {
        Map<String, String> params = new HashMap<>();
        params.put("afterSaleNo", afterSaleNo);

        ApiClient.postWithParams(this, "取消售后", "http://api.mall.example/polystone/mall/aftersale/cancel", params, new StringRequestListener() {

            // Unlike loadDetail, this request opens the loading dialog on progress. parser and
            // onError each dismiss it.
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("取消售后返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(MallOrderServeDetailActivity.this, result, false);
                // Failure keeps the screen open and shows the server's message or the fallback
                // text. Success finishes with RESULT_OK for a caller that started this screen for
                // a result.
                if(!resultInfo.isOK()){
                    ApiClient.showToast(MallOrderServeDetailActivity.this, resultInfo.getErrorMsg(), "操作失败");
                }else {
                    ToastUtils.showLongToast(MallOrderServeDetailActivity.this, "已取消");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A transport error only shows a toast. The record and the cancel button stay as
                // they were, so the user can try again.
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallOrderServeDetailActivity.this, "操作失败");
            }
        });

    }
}
