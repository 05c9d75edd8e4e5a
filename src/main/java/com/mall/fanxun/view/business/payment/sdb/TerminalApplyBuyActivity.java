/*
 * Order confirmation for a terminal application: it reads the product config and quantity from the
 * intent and shows the title, image, quantity and total price. The user picks a region through
 * ChooseAddrPCCActivity (request 301) and types a detailed address. Submitting posts the quantity
 * and the combined address string. When the response carries an order number and a positive
 * amount, the order is handed to FposPayModeListActivity (request 302), and any reply from that
 * screen closes this one.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.image.ImageLoader;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerBuyInfo;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.business.payment.fpos.FposPayModeListActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import transform.CornerTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 终端申领购买界面
 *
 */
public class TerminalApplyBuyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 返回
     */
    private LinearLayout backLayout;

    /**
     * 提交订单
     */
    private TextView submitButton;

    /**
     * 所在地区
     */
    private TextView addressView;

    /**
     * 详细地址
     */
    private EditText addressEditText;

    /**
     * 清空
     */
    private LinearLayout clearLayout;

    /**
     * 购买产品图片
     */
    private ImageView productImage;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 数量
     */
    private TextView quantityView;

    /**
     * 总价格
     */
    private TextView totalPriceView;

    /**
     * 省代码
     */
    private String provinceId = "";

    /**
     * 市代码
     */
    private String cityId = "";

    /**
     * 区代码
     */
    private String countyId = "";

    /**
     * 购买数量
     */
    private int buyNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply_buy;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initParams() {
        // The "terBuyInfo" extra is required, since it is dereferenced right away. The title,
        // image and price views must already be bound by initView for this method to work.
        TerBuyInfo terBuyInfo = (TerBuyInfo) getIntent().getSerializableExtra("terBuyInfo");
        buyNum = getIntent().getIntExtra("terBuyNum", 1);

        titleView.setText(terBuyInfo.getTitle());

        ImageLoader.with(this)
                .load(terBuyInfo.getsImgUrl())
                .transform(new CornerTransform(this, 5, 1, Color.parseColor("#cccccc")))
                .into(productImage);

        quantityView.setText("数量：x" + buyNum);

        // The total is unit price times quantity, shown with two decimals. For example, 12.5 × 3 =
        // 37.5 is shown as "¥37.50".
        totalPriceView.setText("¥" + NumberFormatter.formatDecimal(terBuyInfo.getPrice() * buyNum, 2));
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the detailed address has text, including
                // text that is only spaces.
                if (editable.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // 设置状态栏颜色
        setStatusBar(
                ContextCompat.getColor(this, R.color.color_2),
                ContextCompat.getColor(this, R.color.color_51),
                true
        );
        setTitleBar("订单确认", true);

        // ll_back is a custom back control that leads to goBack, the same path as the hardware
        // back key.
        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        submitButton = (TextView) findViewById(R.id.tv_submit);

        addressView = (TextView) findViewById(R.id.tv_address);

        addressEditText = (EditText) findViewById(R.id.et_address);

        clearLayout = (LinearLayout) findViewById(R.id.ll_clear);

        productImage = (ImageView) findViewById(R.id.iv_product);

        titleView = (TextView) findViewById(R.id.tv_title);

        quantityView = (TextView) findViewById(R.id.tv_quantity);

        totalPriceView = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // The region ids are stored here; submit checks only provinceId. The names are
                    // joined with spaces for display, and submitOrder later strips those spaces.
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");

                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();

                    addressView.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());

                    LogUtils.log("provinceId:" + provinceId);
                    LogUtils.log("cityId:" + cityId);
                    LogUtils.log("countyId:" + countyId);
                    LogUtils.log("provinceName:" + addrResult.getProvinceName());
                    LogUtils.log("cityName:" + addrResult.getCityName());
                    LogUtils.log("countyName:" + addrResult.getCountyName());
                }
                break;
            case 302:
                if (resultCode == RESULT_OK) {
                    // Both branches finish, so any result from the payment page, whether paid or
                    // cancelled, closes this screen.
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // The keyboard is hidden before the region picker slides up from the bottom.
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                Intent intent = new Intent(this, ChooseAddrPCCActivity.class);
                startActivityForResult(intent, 301);
                overridePendingTransition(R.anim.push_bottom_in, 0);
                break;
            case R.id.ll_back:
                goBack();
                break;
            case R.id.tv_submit:
                // An order needs a chosen province and a detailed address that is not blank after
                // trimming. Until a region is picked, provinceId keeps its "" start value and is
                // treated as blank.
                if (ValidateUtils.isBlank(provinceId) || ValidateUtils.isBlank(addressEditText.getText().toString().trim())) {
                    ToastUtils.showShortToast(this, "请完善收货地址");
                    return;
                }
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                submitOrder();
                break;
            case R.id.ll_clear:
                // Clearing the text also fires afterTextChanged, which hides the clear button
                // again.
                addressEditText.setText("");
                addressEditText.clearFocus();
                NetworkUtils.hideKeyboard(this, getCurrentFocus());
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The region text and the detailed address are joined, then every space is removed. For
        // example, "广东省 深圳市 南山区" plus "科技路1号" becomes "广东省深圳市南山区科技路1号". Only this string and the
        // quantity are sent; the region ids are not.
        String address = addressView.getText().toString().trim() + addressEditText.getText().toString().trim();

        address = address.replace(" ", "");

        LogUtils.log("addr:" + address);

        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(buyNum));
        params.put("address", address);

        ApiClient.postWithParams(this, "终端申领购买下单", "http://api.shop.example/polystone/business/agent/create/order", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog opened here is dismissed in both onSuccess and onFailure.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();

                String result = response.getBody();

                LogUtils.logInfo("终端申领购买下单返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyBuyActivity.this, result, false);

                if (!resultInfo.isOK()) {
                    // The server's error message is shown, with "下单失败" as the fallback text.
                    ApiClient.showToast(TerminalApplyBuyActivity.this, resultInfo.getErrorMsg(), "下单失败");
                    return;
                }

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());

                // If the data is not a JSON object, the method returns without any message and the
                // user stays on this screen.
                if (jsonObject == null) {
                    return;
                }

                // A missing amount defaults to 0 and a missing order number to "", and either one
                // blocks the jump to payment. A missing createTime falls back to the current time.
                double orderMoney = jsonObject.optDouble("orderAmount", 0);

                String orderNo = jsonObject.optString("orderNo", "");

                long payTime = jsonObject.optLong("createTime", System.currentTimeMillis());

                if (orderMoney > 0 && !ValidateUtils.isBlank(orderNo)) {
                    Intent intent = new Intent(TerminalApplyBuyActivity.this, FposPayModeListActivity.class);
                    intent.putExtra("orderMoney", orderMoney);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderTime", payTime);
                    intent.putExtra("tradeType", 5);
                    // Request code 302 is handled in onActivityResult, which finishes this screen
                    // whatever the result.
                    startActivityForResult(intent, 302);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();

                ToastUtils.showShortToast(TerminalApplyBuyActivity.this, "下单失败");
            }
        });

    }

    /**
     * 返回
     */
    private void goBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key is consumed and routed through goBack, so it behaves the same
            // as ll_back.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
