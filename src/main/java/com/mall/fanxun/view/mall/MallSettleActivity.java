/*
 * Runs the order confirmation step of the mall checkout, from showing the chosen cart goods to
 * placing the order and either paying it directly or handing it to a payment screen. Startup first
 * fetches the account's integral balance and then the address list, trying the default address and
 * falling back to any address. Once an address is set, refreshPrices recomputes the total,
 * shipping and integral discount, and stores payAmount and discountIntegral for the submit chain.
 * Pressing pay runs checkTradePassword, then submitOrder, then either MallPayModeListActivity or
 * requestPaySecret followed by submitPayment. Results from address, password and payment screens
 * come back through onActivityResult and re-enter this chain.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MallCartAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AccountInfo;
import com.mall.fanxun.entity.AgentMall;
import com.mall.fanxun.entity.MallAddress;
import com.mall.fanxun.entity.MallCart;
import com.mall.fanxun.entity.MallCartGoods;
import com.mall.fanxun.entity.MallSettle;
import com.mall.fanxun.entity.MallSettleGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.setting.ModTradePswActivity;
import com.mall.fanxun.view.mine.withdraw.CheckTradePswActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import crypto.SignUtil;
import dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the checkout state in fields shared by the network callbacks, so every step reads what an
 * earlier callback wrote (address, discountIntegral, orderNo).
 */
public class MallSettleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for the screens started for a result; onActivityResult switches on them, so
     * each must stay distinct.
     */
    private static final int REQ_ADDRESS_CHOOSE = 301;
    private static final int REQ_ADD_ADDRESS = 302;
    private static final int REQ_PAY_MODE = 303;
    private static final int REQ_CHECK_TRADE_PASSWORD = 304;

    private TextView submitButton;
    private TextView consigneeName;
    private TextView consigneePhone;
    private TextView addressDetail;
    private LinearLayout addressHint;
    private LinearLayout addressRow;
    private TextView totalText;
    private RecyclerView goodsRecycler;
    private MallCartAdapter adapter;
    private LinearLayout integralLayout;
    private TextView integralText;
    private ImageView integralCheck;

    /**
     * Set only from an address list response or from the address picker; stays null if neither
     * succeeds, and submitOrder then stops without placing an order.
     */
    private MallAddress address;
    private List<MallCart> cartList;
    /**
     * Filled from the create-order response; submitPayment signs and sends these values, so they
     * must be set before it runs.
     */
    private double orderAmount;
    private String orderNo;
    private long orderTime;
    private int goodsType;
    /**
     * Toggled by the integral check view; refreshPrices turns it into discountIntegral only when
     * the integral option is enabled.
     */
    private boolean useIntegral = false;
    private int integralBalance = 0;
    /**
     * Whole integral units taken off the total, always recomputed by refreshPrices; it is
     * subtracted from both the local total and the server order amount, so one integral counts as
     * one currency unit.
     */
    private int discountIntegral = 0;
    /**
     * Local total after the integral discount; checkTradePassword uses it to decide whether a
     * trade password is needed before ordering.
     */
    private double payAmount;

    @Override
    protected int getLayoutId() {
        return 2131427441;
    }

    @Override
    protected void initParams() {
        // The cart list must be present in the intent: refreshPrices and submitOrder iterate it
        // with no null check.
        cartList = (List<MallCart>) getIntent().getSerializableExtra("mallCartList");
        // Defaults to 1 when the extra is absent; the value 6 turns off the integral discount in
        // refreshPrices and is passed on to the payment screens.
        goodsType = getIntent().getIntExtra("goodsType", 1);
        // goodsRecycler is assigned in initView, so initView must have run before this line or
        // setAdapter hits a null view.
        adapter = new MallCartAdapter(this, cartList, goodsType);
        goodsRecycler.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Only the account request is started here; the address load is chained from its success
        // callback, so the integral balance is known before the first price refresh.
        loadAccountInfo();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        integralCheck.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("确认订单", true);
        submitButton = (TextView) findViewById(R.id.pay);
        addressHint = (LinearLayout) findViewById(R.id.ll_hint);
        addressRow = (LinearLayout) findViewById(R.id.ll_vocational);
        consigneeName = (TextView) findViewById(R.id.name);
        consigneePhone = (TextView) findViewById(R.id.phone);
        addressDetail = (TextView) findViewById(R.id.address);
        totalText = (TextView) findViewById(R.id.payTotal);
        goodsRecycler = (RecyclerView) findViewById(R.id.shop_recyclerView);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Turns off nested scrolling so the goods list scrolls with the page instead of
        // separately.
        goodsRecycler.setNestedScrollingEnabled(false);
        integralLayout = (LinearLayout) findViewById(R.id.integral_layout);
        // Kept hidden until refreshPrices decides whether the integral discount applies.
        integralLayout.setVisibility(View.GONE);
        integralText = (TextView) findViewById(R.id.integral_text);
        integralCheck = (ImageView) findViewById(R.id.integral_check);
    }

    /**
     * On any parse failure the chain stops here, so no address is loaded and the total stays
     * unset.
     */
    private void loadAccountInfo() {
        ApiClient.getWithParams(this, "账户信息", "http://api.mall.example/platform/acct/money/get", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> httpResponse) {
                String result = httpResponse.body();
                LogUtils.logInfo("账户信息返回结果：" + result);
                ResultInfo parseResult = ApiClient.parseResponse(MallSettleActivity.this, result, false);
                if (!parseResult.isOK()) return;
                String jsonStr = parseResult.getData();
                AccountInfo accountInfo = JsonUtils.fromJson(jsonStr, AccountInfo.class);
                if (accountInfo == null) return;
                // Stored before the address load so the first refreshPrices already sees the
                // balance.
                integralBalance = accountInfo.getIntegral();
                integralText.setText(String.valueOf("当前拥有积分" + integralBalance + "，可抵扣" + integralBalance + "元"));
                // true asks for the default address first; applyDefaultAddress falls back to the
                // full list when none is returned.
                loadAddressList(true);
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                // Shows the no-address hint while loading; it stays visible until an address is
                // applied.
                addressHint.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * isReqDefault picks both the query (only default addresses) and the handler for the response,
     * which gives a two-step lookup: default first, then any address.
     */
    private void loadAddressList(final boolean isReqDefault) {
        Map<String, String> params = new HashMap<>();
        if (isReqDefault) {
            // Without this parameter the server is asked for the whole list, which the fallback
            // path relies on.
            params.put("isDefault", "1");
        }
        ApiClient.getWithParams(this, "收货地址列表", "http://api.mall.example/platform/mall/h5/cart/address/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> httpResponse) {
                String result = httpResponse.body();
                LogUtils.logInfo("收货地址列表返回结果：" + result);
                ResultInfo parseResult = ApiClient.parseResponse(MallSettleActivity.this, result, false);
                if (!parseResult.isOK()) return;
                // The parsed list may be empty or null; both handlers check this through
                // isListEmpty.
                List<MallAddress> addressList = JsonUtils.parseArray(parseResult.getData(), MallAddress[].class);
                if (isReqDefault) {
                    applyDefaultAddress(addressList);
                } else {
                    promptAddAddress(addressList);
                }
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                addressHint.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Takes the first returned default address; an empty result triggers the second, unfiltered
     * query rather than a prompt.
     */
    private void applyDefaultAddress(List<MallAddress> addressList) {
        if (!ValidateUtils.isListEmpty(addressList)) {
            address = addressList.get(0);
            addressHint.setVisibility(View.GONE);
            refreshPrices();
        } else {
            // Passing false routes the next response to promptAddAddress, so this fallback runs at
            // most once per default lookup.
            loadAddressList(false);
        }
    }

    /**
     * Same as applyDefaultAddress except that an empty list ends in a prompt, since there is no
     * further query to fall back on.
     */
    private void promptAddAddress(List<MallAddress> addressList) {
        if (!ValidateUtils.isListEmpty(addressList)) {
            address = addressList.get(0);
            addressHint.setVisibility(View.GONE);
            refreshPrices();
        } else {
            // The dialog cannot be cancelled, so the user must either add an address or leave
            // checkout.
            new AlertDialogBuilder(this).setMessage("请添加收货地址", true)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MallSettleActivity.this, MallAddressAddActivity.class);
                            intent.putExtra("intentType", 2);
                            // The add screen's result comes back as REQ_ADD_ADDRESS, which reloads
                            // the default address on success and closes this screen otherwise.
                            startActivityForResult(intent, REQ_ADD_ADDRESS);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checkout cannot go on without an address, so declining closes the screen.
                    finish();
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Requires address to be non-null; it is called only after an address has been assigned.
     */
    private void refreshPrices() {
        consigneeName.setText(address.getConsigneeName());
        consigneePhone.setText(address.getConsigneePhone());
        addressDetail.setText(address.getProvinceName() +
                address.getCityName() +
                address.getAreaName() + address.getDetailedAddress());
        // The address's shipping fee is passed to the adapter and also added below to each shop
        // cart that does not qualify for free shipping.
        double fee = address.getFee();
        adapter.setDiscount(fee);
        adapter.notifyDataSetChanged();
        double total = 0;
        // Sums every shop cart. For example, two goods at sale price 10 each make 20; with a
        // free-shipping threshold of 30, isBaoYou 0 and fee 5, that cart adds 25.
        for (MallCart cart : cartList) {
            double subTotal = 0;
            List<MallCartGoods> goodsList = cart.getGoodsList();
            for (MallCartGoods goods : goodsList) {
                double price;
                // This local shadows the goodsType field; the check after the loop reads the field
                // taken from the intent, not this value.
                int goodsType = goods.getGoodsType();
                // Goods types 2, 3 and 4 are priced at their active price and all others at their
                // sale price, multiplied by the quantity.
                if (goodsType == 3 || goodsType == 2 || goodsType == 4) {
                    price = goods.getActivePrice() * goods.getGoodsNum();
                } else {
                    price = goods.getSalePrice() * goods.getGoodsNum();
                }
                subTotal += price;
            }
            int isBaoYou = cart.getIsBaoYou();
            double baoYou = cart.getBaoYou();
            // Shipping is charged unless the cart is flagged free (isBaoYou 1) or its subtotal
            // reaches the threshold; a subtotal equal to the threshold ships free.
            if (isBaoYou != 1 && subTotal < baoYou) {
                subTotal += fee;
            }
            total += subTotal;
        }
        // The integral option is hidden for goodsType 6, shown but disabled when the total is
        // below 1, and otherwise enabled; the discount stays 0 unless the user has switched it on.
        if (goodsType == 6) {
            integralLayout.setVisibility(View.GONE);
            discountIntegral = 0;
        } else {
            // With no balance the option is also disabled, so a stale useIntegral cannot produce a
            // discount.
            if (integralBalance <= 0) {
                integralLayout.setVisibility(View.GONE);
                integralCheck.setEnabled(false);
                discountIntegral = 0;
            } else {
                integralLayout.setVisibility(View.VISIBLE);
                if (total < 1) {
                    integralCheck.setEnabled(false);
                    discountIntegral = 0;
                } else {
                    integralCheck.setEnabled(true);
                    if (useIntegral) {
                        // Takes the smaller of the balance and the whole part of the total. With a
                        // total of 25.8 and a balance of 50 the discount is 25 and payAmount is
                        // 0.8; with a balance of 10 it is 10 and payAmount is 15.8.
                        discountIntegral = integralBalance < total ? integralBalance : (int) total;
                    } else {
                        discountIntegral = 0;
                    }
                }
            }
        }
        // Can reach exactly 0 when the balance covers a whole-number total, which sends
        // checkTradePassword down the password-first path.
        payAmount = total - discountIntegral;
        // Shown with two decimals through NumberFormatter.
        totalText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(payAmount), 2));
    }

    /**
     * First step of the pay button chain. Every path that stops the chain dismisses the loading
     * dialog; the path that goes on leaves it to submitOrder's callbacks.
     */
    private void checkTradePassword() {
        ApiClient.getWithParams(this, "检查是否设置交易密码", "http://api.mall.example/platform/personal/trade/pwd/check", null, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> httpResponse) {
                final String result = httpResponse.body();
                LogUtils.logInfo("检查是否设置交易密码返回结果：" + result);
                ResultInfo parseResult = ApiClient.parseResponse(MallSettleActivity.this, result, false);
                if (!parseResult.isOK()) {
                    dismissLoadingDialog();
                    return;
                }
                String status = parseResult.getData();
                // The server returns the string "false" when no trade password is set; any other
                // data counts as set.
                if ("false".equals(status)) {
                    dismissLoadingDialog();
                    new AlertDialogBuilder(MallSettleActivity.this).setTitle("提示")
                            .setMessage("您还未设置交易密码", true)
                            .setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MallSettleActivity.this, ModTradePswActivity.class);
                                    intent.putExtra("phone", AgentNavigator.getAgentPhone(MallSettleActivity.this));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).show();
                } else {
                    // Nothing left to pay after the integral discount: ask for the trade password first
                    if (payAmount <= 0) {
                        dismissLoadingDialog();
                        Intent intent = new Intent(MallSettleActivity.this, CheckTradePswActivity.class);
                        startActivityForResult(intent, REQ_CHECK_TRADE_PASSWORD);
                        overridePendingTransition(R.anim.activity_anim_right_in, 0);
                    } else {
                        // A remaining amount is paid on the payment mode screen, so the order is
                        // created without a password here.
                        submitOrder("");
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                showLoadingDialog();
            }
        });
    }

    /**
     * psw is empty when a payment screen will follow, or is the password entered on
     * CheckTradePswActivity when the integral covers the whole amount.
     */
    private void submitOrder(final String psw) {
        List<MallCart> cartList = this.cartList;
        List<MallSettleGoods> goodsList = new ArrayList<>();
        for (MallCart cart : cartList) {
            List<MallCartGoods> list = cart.getGoodsList();
            for (MallCartGoods goods : list) {
                MallSettleGoods settleGoods = new MallSettleGoods();
                settleGoods.setCartId(goods.getId());
                settleGoods.setGoodsId(goods.getGoodsId());
                settleGoods.setGoodsNum(goods.getGoodsNum());
                settleGoods.setSkuId(goods.getSkuId());
                goodsList.add(settleGoods);
            }
        }
        // The goods list is already built before this check, but nothing is sent without an
        // address, and the loading dialog shown earlier is closed here.
        if (address == null) {
            dismissLoadingDialog();
            return;
        }
        MallSettle settle = new MallSettle();
        // Order source is sent as the fixed value "1"; the agent id is added only when the stored
        // user agent has a shop.
        settle.setSource("1");
        settle.setAddressId(address.getId());
        settle.setGoodsList(goodsList);
        UserAgent agent = AgentNavigator.getUserAgent(this);
        if (agent != null) {
            AgentMall shop = agent.getShop();
            if (shop != null) {
                settle.setAgentId(shop.getId());
            }
        }
        String json = JsonUtils.toJson(settle);
        Map<String, String> params = new HashMap<>();
        // The whole order goes as one JSON string in the createData form field.
        params.put("createData", json);
        ApiClient.postWithParams(this, "商城下单", "http://api.mall.example/platform/mall/h5/cart/order/create", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> httpResponse) {
                dismissLoadingDialog();
                final String result = httpResponse.body();
                LogUtils.logInfo("商城下单返回结果：" + result);
                ResultInfo parseResult = ApiClient.parseResponse(MallSettleActivity.this, result, false);
                if (!parseResult.isOK()) {
                    ApiClient.showToast(MallSettleActivity.this, parseResult.getErrorMsg(), "下单失败");
                    return;
                }
                // From here on the server's orderAmount decides the payment path, not the locally
                // computed payAmount.
                JSONObject object = JsonUtils.toJsonObject(parseResult.getData());
                if (object == null) return;
                orderAmount = object.optDouble("orderAmount", 0);
                orderNo = object.optString("refOrderNo", "");
                // Falls back to the device clock when the response has no createTime.
                orderTime = object.optLong("createTime", System.currentTimeMillis());
                // With a zero amount or a blank order number nothing further happens and the
                // screen stays open.
                if (orderAmount > 0 && !ValidateUtils.isBlank(orderNo)) {
                    // When the integral covers the server amount, payment is made directly with
                    // the password passed in; otherwise the user picks a payment mode.
                    if (orderAmount - discountIntegral <= 0) {
                        requestPaySecret(psw);
                    } else {
                        // The payment screen gets the amount before the discount plus
                        // discountIntegral separately, and its result comes back under
                        // REQ_PAY_MODE.
                        Intent intent = new Intent(MallSettleActivity.this, MallPayModeListActivity.class);
                        intent.putExtra("orderMoney", orderAmount);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("orderTime", orderTime);
                        intent.putExtra("goodsType", goodsType);
                        intent.putExtra("isFromSettle", true);
                        intent.putExtra("discountIntegral", discountIntegral);
                        startActivityForResult(intent, REQ_PAY_MODE);
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallSettleActivity.this, "下单失败");
            }
        });
    }

    /**
     * Fetches a signing value from the public config endpoint by key; it is used only for the
     * direct, fully integral-covered payment.
     */
    private void requestPaySecret(final String psw) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.polystone.validate.sign.secret");
        ApiClient.getWithParams(this, "支付密钥", "http://api.mall.example/platform/public/h5/config", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> httpResponse) {
                String result = httpResponse.body();
                LogUtils.logInfo("支付密钥返回结果：" + result);
                ResultInfo parseResult = ApiClient.parseResponse(MallSettleActivity.this, result, false);
                if (!parseResult.isOK()) {
                    dismissLoadingDialog();
                    return;
                }
                String secret = parseResult.getData();
                // A blank value stops the payment, since the signature in submitPayment would be
                // built without it.
                if (ValidateUtils.isBlank(secret)) {
                    dismissLoadingDialog();
                    return;
                }
                // psw is passed through unchanged from submitOrder to the payment request.
                submitPayment(psw, secret);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                showLoadingDialog();
            }
        });
    }

    /**
     * The trade type is fixed at 3 and the payment type at 0; both go into the signature and the
     * request, so the two must stay in step.
     */
    private void submitPayment(String psw, String secret) {
        final int tradeType = 3;
        final int paymentType = 0;
        // Normally 0.00 on this path, since it is reached only when the discount covers
        // orderAmount; a negative difference is formatted as is.
        String amountStr = NumberFormatter.formatDecimal(orderAmount - discountIntegral, 2);
        // Fields are joined with "|" in the order number, trade type, payment type, amount,
        // secret; for example order A1 gives "A1|3|0|0.00|" followed by the secret, and the same
        // amountStr is sent as amount.
        String signStr = orderNo + "|" + tradeType + "|" + paymentType + "|" + amountStr + "|" + secret;
        String signature = SignUtil.sign(signStr, "utf-8");
        LogUtils.log("signature:" + signature);

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(paymentType));
        params.put("amount", amountStr);
        params.put("signature", signature);
        // The integral discount is sent as a whole number next to the signed amount.
        params.put("tradePwd", psw);
        params.put("integral", String.valueOf(discountIntegral));
        ApiClient.postWithParams(this, "支付", "http://api.mall.example/platform/public/h5/order/pay/v2/new", params, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void parser(HttpResponse<String> httpResponse) {
                dismissLoadingDialog();
                String result = httpResponse.body();
                LogUtils.logInfo("支付返回结果：" + result);
                ResultInfo parseResult = ApiClient.parseResponse(MallSettleActivity.this, result, false);
                if (!parseResult.isOK()) {
                    ApiClient.showToast(MallSettleActivity.this, parseResult.getErrorMsg(), "支付失败");
                    return;
                }
                // On success the result screen opens and this screen closes with RESULT_OK so the
                // screen that started it can react.
                Intent intent = new Intent(MallSettleActivity.this, MallPayResultActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderTime", orderTime);
                intent.putExtra("goodsType", goodsType);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallSettleActivity.this, "支付失败");
            }
        });
    }

    /**
     * Routes each child screen's result back into the checkout chain using the request codes
     * above.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_ADDRESS_CHOOSE:
                if (resultCode == RESULT_OK) {
                    // A newly chosen address can change the shipping fee, so prices are recomputed
                    // at once.
                    address = (MallAddress) data.getSerializableExtra("mallAddress");
                    refreshPrices();
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled picker can still ask for a reload through the reload extra,
                    // which re-runs the default-then-any address lookup.
                    if (data != null && data.getBooleanExtra("reload", false)) {
                        loadAddressList(true);
                    }
                }
                break;
            case REQ_ADD_ADDRESS:
                if (resultCode == RESULT_OK) {
                    loadAddressList(true);
                } else {
                    // Returning from the add screen without success leaves no address, so checkout
                    // is closed.
                    finish();
                }
                break;
            case REQ_PAY_MODE:
                if (resultCode == RESULT_OK) {
                    LogUtils.log("从支付页面返回RESULT_OK");
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == 103) {
                    LogUtils.log("从支付页面返回RESULT_CANCEL");
                    setResult(103);
                    finish();
                }
                break;
            case REQ_CHECK_TRADE_PASSWORD:
                if (resultCode == RESULT_OK) {
                    // The entered password starts order creation for the fully integral-covered
                    // case.
                    String psw = data.getStringExtra("psw");
                    submitOrder(psw);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three clickable views registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                checkTradePassword();
                break;
            // intentType 1 opens the list in choose mode, and the current address id is passed so
            // it can be marked.
            case R.id.ll_vocational:
                Intent intent = new Intent(this, MallAddressListActivity.class);
                intent.putExtra("intentType", 1);
                if (address != null) {
                    intent.putExtra("chooseAddrId", address.getId());
                }
                startActivityForResult(intent, REQ_ADDRESS_CHOOSE);
                break;
            case R.id.integral_check:
                // Flips the integral choice, swaps the check image and recomputes the discount and
                // payAmount.
                useIntegral = !useIntegral;
                integralCheck.setBackgroundResource(useIntegral ? 2131165857 : 2131165856);
                refreshPrices();
                break;
        }
    }
}
