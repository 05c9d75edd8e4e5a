/*
 * Shows one mall order, fetched by its order number, and offers only the actions its status
 * allows: pay, cancel, track shipping, confirm receipt, review, after-sale return, invoice and
 * delete. initParams reads the order number from the launching intent; loadOrderDetail fetches the
 * order, fills every label and picks which action layouts are visible from the order status.
 * Clicks go through onClick, which either posts a request (cancel, delete, confirm receipt) or
 * opens another screen for a result. The network callbacks, onActivityResult, the close button,
 * the back key and the timer all end this screen through finishWithResult, which returns the order
 * number with a code that tells the caller which path ended it. For an unpaid order a countdown
 * timer rewrites the status label each second and closes the screen when it runs out.
 */
package com.mall.fanxun.view.mall.order;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderDetail;
import com.mall.fanxun.entity.MallOrderDetailExtra;
import com.mall.fanxun.entity.MallOrderGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TimeDiff;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mall.MallPayModeListActivity;
import com.mall.fanxun.view.mall.invoice.InvoiceAddActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import app.adapter.MallOrderGoodsAdapter2;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;

/**
 * 商城订单详情
 */
public class MallOrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Order number taken from the launching intent; sent as the "orderNo" parameter on every
     * request and put back into every result intent.
     */
    private String orderNo;
    /**
     * Parsed response of the last detail load; it stays null until a load succeeds and parses, yet
     * the pay, confirm, evaluate, after-sale and invoice handlers read it directly.
     */
    private MallOrderDetail orderDetail;

    /**
     * Assigned only when an unpaid order starts its countdown; onDestroy cancels it so no tick or
     * finish callback runs against this screen after it is destroyed.
     */
    private OrderCountDownTimer countDownTimer;

    // 收货信息相关
    private TextView consigneeNameText;
    private TextView consigneePhoneText;
    private TextView addressText;
    private RecyclerView goodsRecyclerView;

    // 订单信息相关
    private TextView orderNoText;
    private TextView createTimeText;
    private TextView paymentTypeText;
    private TextView payableMoneyText;
    private TextView desCostText;
    private TextView actualPayText;
    private RelativeLayout discountLayout;
    private TextView discountText;
    private RelativeLayout integralLayout;
    private TextView integralText;

    /**
     * Holds the status name, and while an order is unpaid the timer overwrites it every second
     * with the remaining time.
     */
    private TextView statusText;
    private RelativeLayout statusContainer;
    /**
     * Shows the same amount as actualPayText, both computed once in loadOrderDetail.
     */
    private TextView totalText;

    // 操作相关
    private LinearLayout closeButton;
    /**
     * Hidden for unpaid and cancelled orders; nothing in this class ever makes it visible.
     */
    private RelativeLayout countdownLayout;
    private TextView cancelButton;
    private TextView payModeButton;
    private TextView confirmReceiptButton;
    private TextView transportButton;
    private TextView deleteButton;
    private TextView evaluateButton;
    private TextView afterSaleButton;
    /**
     * returnButton sits in the finished layout and returnApplyButton in the in-delivery layout;
     * both lead to the same after-sale branch in onClick.
     */
    private TextView returnButton;
    private TextView returnApplyButton;
    private TextView invoiceButton;

    /**
     * Each known status shows its own action layouts and hides the rest: unpaid shows pay and
     * cancel, awaiting shipment shows shipping, in delivery shows receive, completed and cancelled
     * both show finished.
     */
    private LinearLayout payActionLayout;
    private LinearLayout cancelActionLayout;
    private LinearLayout shippingActionLayout;
    private LinearLayout receiveActionLayout;
    private LinearLayout finishedActionLayout;

    /**
     * Posts the order number to the cancel endpoint. The loading dialog opens in onProgress and is
     * closed in both onSuccess and onError, so it never stays up after a reply. A non-OK parsed
     * result returns early and leaves the screen open; an error only closes the dialog.
     */
    private void cancelOrder(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.postWithParams(this, "取消商城订单", "https://api.shop.example/polystone/mall/order/cancel", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("取消商城订单返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallOrderDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                ToastUtils.showShortToast(MallOrderDetailActivity.this, "已取消");
                // Code 104 is also what deleteOrder and the countdown's onFinish send, so the
                // caller gets the same code for a cancelled, deleted or expired order.
                finishWithResult(104);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    /**
     * Same request flow as cancelOrder, aimed at the delete endpoint; only the toast text differs,
     * and success also finishes with code 104.
     */
    private void deleteOrder(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.postWithParams(this, "删除商城订单", "https://api.shop.example/polystone/mall/order/delete", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("删除商城订单返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(MallOrderDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                ToastUtils.showShortToast(MallOrderDetailActivity.this, "删除成功");
                finishWithResult(104);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    /**
     * Fetches the order and renders it. This listener overrides only onSuccess, so it shows no
     * loading dialog of its own and a failed request leaves the labels as the layout set them.
     * Calling it again rebuilds the adapter and rewrites every label from the new response.
     */
    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        ApiClient.getWithParams(this, "商城订单详情", "https://api.shop.example/polystone/mall/order/get", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("商城订单详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(MallOrderDetailActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                // The field is assigned before the null check, so a body that fails to parse
                // leaves orderDetail null and returns before any view is touched.
                orderDetail = JsonUtils.fromJson(resultInfo.getData(), MallOrderDetail.class);
                if (orderDetail == null) {
                    return;
                }

                // The extra part carries the consignee fields; the address label is the shipping
                // address followed directly by the detailed address, with no separator between
                // them.
                MallOrderDetailExtra extra = orderDetail.getExtra();

                // 收货信息相关
                // 收货人
                consigneeNameText.setText(extra.getConsigneeName());
                // 电话
                consigneePhoneText.setText(extra.getConsigneePhone());
                // 地址
                addressText.setText(extra.getShippingAddress() + extra.getDetailedAddress());
                // 商品列表
                MallOrderGoodsAdapter2 goodsAdapter = new MallOrderGoodsAdapter2(MallOrderDetailActivity.this, orderDetail.getOrderGoods());
                goodsRecyclerView.setAdapter(goodsAdapter);
                // 商品信息
                // 订单编号
                orderNoText.setText(orderDetail.getOrderNo());
                // 创建时间
                createTimeText.setText(DateUtil.format(new Date(orderDetail.getCreateTime())));
                // 优惠券
                double couponOfferMoney = orderDetail.getOfferMoney();
                // The discount row starts hidden in initView and is shown only for a positive
                // coupon amount; this code never hides it again.
                if (couponOfferMoney > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText("-¥" + NumberFormatter.formatDecimal(couponOfferMoney, 2));
                }
                // 配送费
                double desCost = orderDetail.getDesCost();
                desCostText.setText("¥" + NumberFormatter.formatDecimal(desCost, 2));

                // 积分抵扣金额
                double integralOfferMoney = 0;
                // Points count toward the price only when integralPayState is 1 and integral is
                // above zero. The integral value is used directly as a money amount, so integral 5
                // shows as ¥5.00 and lowers the actual payment by 5.
                if (orderDetail.getIntegralPayState() == 1 && orderDetail.getIntegral() > 0) {
                    integralLayout.setVisibility(View.VISIBLE);
                    integralOfferMoney = orderDetail.getIntegral();
                    integralText.setText("¥" + NumberFormatter.formatDecimal(integralOfferMoney, 2));
                } else {
                    integralLayout.setVisibility(View.GONE);
                }
                // 应付款
                double payableMoney = orderDetail.getOrderMoney() - desCost + couponOfferMoney;
                // Payable money is order money minus delivery fee plus coupon offer. Example:
                // orderMoney 100, desCost 10, offerMoney 20 gives 100 − 10 + 20 = 110.00.
                payableMoneyText.setText("¥" + NumberFormatter.formatDecimal(payableMoney, 2));
                // 实付款
                double actualPayMoney = orderDetail.getOrderMoney() - integralOfferMoney;
                actualPayText.setText("¥" + NumberFormatter.formatDecimal(actualPayMoney, 2));
                // 合计金额
                totalText.setText("¥" + NumberFormatter.formatDecimal(actualPayMoney, 2));

                // 支付方式
                switch (orderDetail.getPaymentType()) {
                    // 积分
                    case 0:
                        // Payment codes 0 to 3 are single methods, while 10, 20 and 30 are
                        // balance, Alipay and WeChat each combined with points; any other code
                        // clears the label.
                        paymentTypeText.setText("积分");
                        break;
                    // 余额
                    case 1:
                        paymentTypeText.setText("余额");
                        break;
                    // 支付宝
                    case 2:
                        paymentTypeText.setText("支付宝");
                        break;
                    // 微信
                    case 3:
                        paymentTypeText.setText("微信");
                        break;
                    // 微信和积分
                    case 30:
                        paymentTypeText.setText("微信和积分");
                        break;
                    // 支付宝和积分
                    case 20:
                        paymentTypeText.setText("支付宝和积分");
                        break;
                    // 余额和积分
                    case 10:
                        paymentTypeText.setText("余额和积分");
                        break;
                    default:
                        paymentTypeText.setText("");
                        break;
                }

                // 订单状态：0-待支付。10-待发货。20-配送中。30-交易完成。40-已取消
                switch (orderDetail.getOrderStatus()) {
                    // 待支付
                    case 0:
                        // Unpaid order: shows the pay and cancel layouts together and starts the
                        // countdown. The colour passed to getColor is shared with the
                        // awaiting-shipment and in-delivery branches, while completed and
                        // cancelled use a different one.
                        statusText.setText("等待支付");
                        statusText.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, 2131034173));
                        statusContainer.setVisibility(View.VISIBLE);
                        payActionLayout.setVisibility(View.VISIBLE);
                        cancelActionLayout.setVisibility(View.VISIBLE);
                        shippingActionLayout.setVisibility(View.GONE);
                        receiveActionLayout.setVisibility(View.GONE);
                        finishedActionLayout.setVisibility(View.GONE);
                        countdownLayout.setVisibility(View.GONE);

                        // Remaining time arrives in seconds and is scaled to milliseconds; the
                        // long literal makes the product long. Example: 900 seconds becomes 900000
                        // ms, a countdown that ticks once a second for fifteen minutes.
                        startCountDown(orderDetail.getRemainingTime() * 1000L);
                        break;

                    // 待发货
                    case 10:
                        statusText.setText("等待商家发货");
                        statusText.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, 2131034173));
                        statusContainer.setVisibility(View.VISIBLE);
                        payActionLayout.setVisibility(View.GONE);
                        cancelActionLayout.setVisibility(View.GONE);
                        shippingActionLayout.setVisibility(View.VISIBLE);
                        receiveActionLayout.setVisibility(View.GONE);
                        finishedActionLayout.setVisibility(View.GONE);
                        break;

                    // 配送中
                    case 20:
                        statusText.setText("配送中");
                        statusText.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, 2131034173));
                        statusContainer.setVisibility(View.VISIBLE);
                        payActionLayout.setVisibility(View.GONE);
                        cancelActionLayout.setVisibility(View.GONE);
                        shippingActionLayout.setVisibility(View.GONE);
                        receiveActionLayout.setVisibility(View.VISIBLE);
                        finishedActionLayout.setVisibility(View.GONE);

                        // During delivery the after-sale apply button follows canApplyAfterSale,
                        // the same test the completed branch uses for its return button.
                        if (canApplyAfterSale(orderDetail)) {
                            returnApplyButton.setVisibility(View.VISIBLE);
                        } else {
                            returnApplyButton.setVisibility(View.GONE);
                        }
                        
                        break;

                    // 交易完成
                    case 30:
                        statusText.setText("交易完成");
                        statusText.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, 2131034166));
                        statusContainer.setVisibility(View.VISIBLE);
                        payActionLayout.setVisibility(View.GONE);
                        cancelActionLayout.setVisibility(View.GONE);
                        shippingActionLayout.setVisibility(View.GONE);
                        receiveActionLayout.setVisibility(View.GONE);
                        finishedActionLayout.setVisibility(View.VISIBLE);

                        // Evaluation is offered only when the order is not yet evaluated and its
                        // trade type is not 1.
                        if (orderDetail.getIsEvaluate() == 1 || orderDetail.getTradeType() == 1) {
                            evaluateButton.setVisibility(View.GONE);
                        } else {
                            evaluateButton.setVisibility(View.VISIBLE);
                        }

                        // The invoice button needs both the after-sale status and the invoice
                        // state to be 0; any after-sale activity hides it.
                        if (orderDetail.getAferSaleStatus() == 0
                            && orderDetail.getInvoiceState() == 0) {
                            invoiceButton.setVisibility(View.VISIBLE);
                        } else {
                            invoiceButton.setVisibility(View.GONE);
                        }

                        // In the completed state the generic after-sale button is always hidden
                        // and the return button takes its place, gated by canApplyAfterSale.
                        afterSaleButton.setVisibility(View.GONE);
                        if (canApplyAfterSale(orderDetail)) {
                            returnButton.setVisibility(View.VISIBLE);
                        } else {
                            returnButton.setVisibility(View.GONE);
                        }
                        break;

                    // 已取消
                    case 40:
                        // A cancelled order reuses the finished layout but hides its invoice,
                        // evaluate, after-sale and return buttons; deleteButton is the one button
                        // in it whose visibility this class never sets.
                        statusText.setText("已取消");
                        statusText.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, 2131034166));
                        statusContainer.setVisibility(View.VISIBLE);
                        payActionLayout.setVisibility(View.GONE);
                        cancelActionLayout.setVisibility(View.GONE);
                        shippingActionLayout.setVisibility(View.GONE);
                        receiveActionLayout.setVisibility(View.GONE);
                        finishedActionLayout.setVisibility(View.VISIBLE);
                        countdownLayout.setVisibility(View.GONE);
                        invoiceButton.setVisibility(View.GONE);
                        evaluateButton.setVisibility(View.GONE);
                        afterSaleButton.setVisibility(View.GONE);
                        returnButton.setVisibility(View.GONE);
                        break;

                    // An unknown status hides the status container but leaves the action layouts
                    // as they were, so they keep their layout defaults or the state set by a
                    // previous load.
                    default:
                        statusText.setText("");
                        statusContainer.setVisibility(View.GONE);
                        break;
                }
            }

        });
    }

    /**
     * Returns true only when the order has no after-sale status, is not settled (settlementStatus
     * 1), has goods, and at least one item has canReturn equal to 0. Example: canReturn values [1,
     * 0] give true at the second item; [1, 1] give false.
     */
    private boolean canApplyAfterSale(MallOrderDetail orderDetail) {
        if (orderDetail.getAferSaleStatus() != 0) {
            return false;
        }
        if (orderDetail.getSettlementStatus() == 1) {
            return false;
        }
        // An empty or missing goods list ends the check with false before the loop runs.
        List<MallOrderGoods> goodsList = orderDetail.getOrderGoods();
        if (ValidateUtils.isListEmpty(goodsList)) {
            return false;
        }
        boolean canReturn = false;
        // An item counts as returnable when canReturn is 0, the same test onClick uses to choose
        // which items go to the after-sale screen.
        for (MallOrderGoods orderGoods : goodsList) {
            if (orderGoods.getCanReturn() == 0) {
                canReturn = true;
                break;
            }
        }
        return canReturn;
    }

    /**
     * Every way this screen ends goes through here, so the caller always receives the order number
     * alongside the code.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("orderNo", orderNo);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * With a 1000 ms interval onTick fires about once a second until onFinish runs.
     */
    private void startCountDown(long countdownTime) {
        countDownTimer = new OrderCountDownTimer(countdownTime, 1000);
        countDownTimer.start();
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(String orderNo, List<MallOrderGoods> goodsList) {
        // Posts the receipt confirmation. Unlike cancel and delete, a non-OK result shows the
        // server's error message along with a default text, and a network error shows a failure
        // toast; success does not finish the screen but opens the comment page.
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        ApiClient.postWithParams(MallOrderDetailActivity.this, "确认收货",
            "https://api.shop.example/polystone/mall/order/confirmGotGoods", params,
            new StringRequestListener() {
                @Override
                public void onSuccess(HttpResponse<String> response) {
                    // The dialog is closed first on every reply, so an early return on failure
                    // still leaves no loading dialog behind.
                    dismissLoadingDialog();

                    String result = response.body();
                    LogUtils.logInfo("确认收货返回结果：" + result);
                    ResultInfo resultInfo = ApiClient.parseResponse(MallOrderDetailActivity.this, result, false);
                    if (!resultInfo.isOK()) {
                        ApiClient.showToast(MallOrderDetailActivity.this, resultInfo.getErrorMsg(), "操作失败");
                        return;
                    }

                    // 确认收货成功
                    openCommentPage(orderNo, goodsList);
                }

                @Override
                public void onError(HttpResponse<String> response) {
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(MallOrderDetailActivity.this, "操作失败");
                }

                @Override
                public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                    showLoadingDialog();
                }
            });
    }

    /**
     * Opens the review screen with the order number and its goods. The list is cast to
     * Serializable to fit into the intent extra. Request 302 ends this screen in onActivityResult
     * whatever the review screen returns.
     */
    private void openCommentPage(String orderNo, List<MallOrderGoods> goodsList) {
        Intent intent = new Intent(MallOrderDetailActivity.this, MallOrderCommentActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("goodsList", (Serializable) goodsList);
        startActivityForResult(intent, 302);
    }

    /**
     * Opens the invoice form for this one order, passing its order number under "orderIds" and its
     * cash amount under "money"; only a RESULT_OK reply on request 305 ends this screen.
     */
    private void openInvoicePage(MallOrderDetail orderDetail) {
        Intent intent = new Intent(MallOrderDetailActivity.this, InvoiceAddActivity.class);
        intent.putExtra("orderIds", orderDetail.getOrderNo());
        intent.putExtra("money",  orderDetail.getCash());
        startActivityForResult(intent, 305);
    }

    @Override
    protected void initParams() {
        // A launch without the "orderNo" extra leaves orderNo null, and that null is what every
        // request then sends.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    protected void loadData() {
        loadOrderDetail();
    }

    @Override
    protected void initListener() {
        // Uses the button fields assigned in initView, so initView has to run before this method.
        cancelButton.setOnClickListener(this);
        payModeButton.setOnClickListener(this);
        confirmReceiptButton.setOnClickListener(this);
        transportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        afterSaleButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        returnApplyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        invoiceButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Sets the status bar colours and a title bar with "订单详情" as its title.
        setStatusBar(ContextCompat.getColor(this, 2131034168),
                ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("订单详情", true);

        // 收货信息相关
        // 收货人
        consigneeNameText = (TextView) findViewById(R.id.mall_order_detail_consignee_name);
        // 电话
        consigneePhoneText = (TextView) findViewById(R.id.mall_order_detail_consignee_phone);
        // 地址
        addressText = (TextView) findViewById(R.id.mall_order_detail_address);

        // 订单信息相关
        // 订单编号
        orderNoText = (TextView) findViewById(R.id.mall_order_detail_order_no);
        // 创建日期
        createTimeText = (TextView) findViewById(R.id.mall_order_detail_order_time);
        // 支付方式
        paymentTypeText = (TextView) findViewById(R.id.mall_order_detail_payment_type);
        // 应付款
        payableMoneyText = (TextView) findViewById(R.id.mall_order_detail_payable_money);
        // 实际支付
        actualPayText = (TextView) findViewById(R.id.mall_order_detail_actual_pay);
        // 配送费
        desCostText = (TextView) findViewById(R.id.mall_order_detail_des_cost);

        statusText = (TextView) findViewById(R.id.mall_order_detail_status_text);
        totalText = (TextView) findViewById(R.id.mall_order_detail_money_total_text);
        // 取消订单按钮
        cancelButton = (TextView) findViewById(R.id.mall_order_detail_cancel_btn);
        // 立即支付按钮
        payModeButton = (TextView) findViewById(R.id.mall_order_detail_pay_mode_button);
        // 确认收货按钮
        confirmReceiptButton = (TextView) findViewById(R.id.mall_order_detail_confirm_receipt_btn);
        // 查看物流信息按钮
        transportButton = (TextView) findViewById(R.id.mall_order_detail_transport_button);
        // 删除按钮
        deleteButton = (TextView) findViewById(R.id.mall_order_detail_delete);
        // 订单评价按钮
        evaluateButton = (TextView) findViewById(R.id.mall_order_detail_evaluate_btn);
        // 售后按钮
        afterSaleButton = (TextView) findViewById(R.id.mall_order_detail_after_sale_btn);

        // 容器
        statusContainer = (RelativeLayout) findViewById(R.id.status_container);
        // 订单未支付操作布局
        payActionLayout = (LinearLayout) findViewById(R.id.mall_order_detail_payaction_layout);
        // 取消订单操作布局
        cancelActionLayout = (LinearLayout) findViewById(R.id.mall_order_detail_cancel_action_layout);
        // 等待商家发货操作布局
        shippingActionLayout = (LinearLayout) findViewById(R.id.mall_order_detail_shipping_action_layout);
        // 用户待收货操作布局
        receiveActionLayout = (LinearLayout) findViewById(R.id.mall_order_detail_receive_action_layout);
        // 订单已完成操作布局
        finishedActionLayout = (LinearLayout) findViewById(R.id.mall_order_detail_finished_action_layout);
        // 关闭按钮
        closeButton = (LinearLayout) findViewById(R.id.mall_order_detail_close_warning_btn);
        countdownLayout = (RelativeLayout) findViewById(R.id.mall_order_detail_unpayed_countdown_container);
        // 优惠券
        discountText = (TextView) findViewById(R.id.mall_order_detail_discount_text);
        discountLayout = (RelativeLayout) findViewById(R.id.mall_order_detail_discount_layout);
        // The discount and points rows start hidden; loadOrderDetail decides whether to show them
        // once the amounts are known.
        discountLayout.setVisibility(View.GONE);
        // 积分抵扣
        integralLayout = (RelativeLayout) findViewById(R.id.mall_order_detail_integral_layout);
        integralLayout.setVisibility(View.GONE);
        integralText = (TextView) findViewById(R.id.mall_order_detail_integral_text);
        // 售后服务按钮
        returnButton = (TextView) findViewById(R.id.mall_order_detail_finished_action_layout_return_btn);
        // 发票申请
        invoiceButton = (TextView) findViewById(R.id.mall_order_detail_finished_action_layout_invoice_btn);
        // 售后申请按钮
        returnApplyButton = (TextView) findViewById(R.id.mall_order_detail_order_return_apply_btn);
        // 商品列表
        goodsRecyclerView = (RecyclerView) findViewById(R.id.mall_order_detail_goods_recyclerview);
        // The goods list is a plain vertical list with nested scrolling turned off, so it does not
        // run its own nested scroll.
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps each child screen's reply to a result code for this screen: invoice 305 with OK
        // gives 108, review 302 gives 105 always, payment 303 with OK gives 106, after-sale 304
        // with OK gives 107. A non-OK reply from 303, 304 or 305 keeps the screen open without
        // reloading the order.
        switch (requestCode) {
            case 305:
                if (resultCode == RESULT_OK) {
                    finishWithResult(108);
                }
                break;
            case 302:
                // The review screen ends this one whatever it returns, so even backing out of the
                // review finishes with 105.
                finishWithResult(105);
                break;
            
            case 303:
                if (resultCode == RESULT_OK) {
                    finishWithResult(106);
                }
                break;

            case 304:
                if (resultCode == RESULT_OK) {
                    finishWithResult(107);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every button registered in initListener. The pay, confirm, evaluate, after-sale
        // and invoice branches read orderDetail, so they rely on a load having succeeded first.
        switch (v.getId()) {
            // 关闭
            case R.id.mall_order_detail_close_warning_btn:
                finishWithResult(103);
                break;

            // 取消订单
            case R.id.mall_order_detail_cancel_btn:
                // The request goes out only from the positive button; the negative button is given
                // a null listener.
                new AlertDialogBuilder(MallOrderDetailActivity.this).
                    setMessage("确认取消此订单？", true)
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(orderNo);
                        }
                    })
                    .setNegativeButton("否", ContextCompat.getColor(MallOrderDetailActivity.this, 2131034169), null)
                    .show();
                break;

            // 立即支付
            case R.id.mall_order_detail_pay_mode_button:
                // Hands order money, creation time and the points amount to the payment method
                // screen; only its RESULT_OK reply on 303 finishes this screen, with code 106.
                Intent intent = new Intent(MallOrderDetailActivity.this, MallPayModeListActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderMoney", orderDetail.getOrderMoney());
                intent.putExtra("orderTime", orderDetail.getCreateTime());
                intent.putExtra("discountIntegral", orderDetail.getIntegral());
                startActivityForResult(intent, 303);

                break;

            // 确认收货
            case R.id.mall_order_detail_confirm_receipt_btn:
                // The goods list is read when the confirmation is tapped and passed through
                // confirmReceipt to the review screen.
                new AlertDialogBuilder(MallOrderDetailActivity.this). 
                    setMessage("确认收货？", true)
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmReceipt(orderNo, orderDetail.getOrderGoods());
                        }
                    })
                    .setNegativeButton("否", ContextCompat.getColor(MallOrderDetailActivity.this, 2131034169), null)
                    .show();
                break;

            // 查看物流信息
            case R.id.mall_order_detail_transport_button:
                // Tracking opens without a request code, so returning from it leaves this screen
                // as it was.
                Intent transportIntent = new Intent(MallOrderDetailActivity.this, MallOrderTransportActivity.class);
                transportIntent.putExtra("orderNo", orderNo);
                startActivity(transportIntent);
                break;

            // 删除订单
            case R.id.mall_order_detail_delete:
                // Same confirm-then-request pattern as cancellation, calling deleteOrder from the
                // positive button.
                new AlertDialogBuilder(MallOrderDetailActivity.this).
                    setMessage("确认删除此订单？", true)
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder(orderNo);
                        }
                    })
                    .setNegativeButton("否", ContextCompat.getColor(MallOrderDetailActivity.this, 2131034169), null)
                    .show();
                break;


            // 订单评价
            case R.id.mall_order_detail_evaluate_btn:
                openCommentPage(orderNo, orderDetail.getOrderGoods());

                break;

            // 售后服务
            case R.id.mall_order_detail_after_sale_btn:
            case R.id.mall_order_detail_finished_action_layout_return_btn:
            case R.id.mall_order_detail_order_return_apply_btn:
                // Three buttons share this branch. Only items with canReturn 0 are copied into an
                // ArrayList, which can go straight into the intent as a Serializable extra,
                // together with the order number and the coupon offer money; example: items with
                // canReturn [0, 1, 0] send the first and third.
                List<MallOrderGoods> goodsList = orderDetail.getOrderGoods();
                ArrayList<MallOrderGoods> originGoodsList = new ArrayList<>();
                for (MallOrderGoods orderGoods : goodsList) {
                    if (orderGoods.getCanReturn() == 0) {
                        originGoodsList.add(orderGoods);
                    }
                }
                Intent serveIntent = new Intent(MallOrderDetailActivity.this, MallOrderServeChooseActivity.class);
                serveIntent.putExtra("goodsList", originGoodsList);
                serveIntent.putExtra("orderNo", orderNo);
                serveIntent.putExtra("offerMoney", orderDetail.getOfferMoney());
                
                startActivityForResult(serveIntent, 304);
                break;

            // 发票申请
            case R.id.mall_order_detail_finished_action_layout_invoice_btn:
                openInvoicePage(orderDetail);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks and prevents onFinish from calling
        // finishWithResult after the screen is gone.
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen with the same code 103 as the close button, so the caller
        // cannot tell the two apart.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 按返回键
                finishWithResult(103);
                break;

            default:
                break;
        }
        // Back is reported as handled, so the default back handling never runs. Back always
        // finishes with result 103 instead; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return 2131427432;
    }

    /**
     * 倒计时
     */
    private class OrderCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture 倒计时时长
         * @param countDownInterval 多久执行一次onTick()，单位：毫秒
         */
        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            // millisInFuture is the full countdown in milliseconds, and countDownInterval the
            // spacing between onTick calls, also in milliseconds.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The closed text is set and then hidden at once, since the screen finishes with code
            // 104 right after, the same code a cancellation returns.
            statusText.setText("交易已关闭");
            statusContainer.setVisibility(View.GONE);

            finishWithResult(104);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick writes minutes and seconds from the remaining milliseconds; only the min
            // and sec fields of the TimeDiff are shown, and they replace the status name for as
            // long as the countdown runs.
            TimeDiff timeDiff = DateUtil.millisToTimeDiff(millisUntilFinished);
            statusText.setText("订单剩余：" + timeDiff.getMin() + "分钟" + timeDiff.getSec() + "秒");
        }
    }

}
