/*
 * Confirms a POS device purchase: it shows the product, quantity and total passed in by the
 * caller, collects a region and a detail address, creates the order on the server and hands it to
 * a payment-mode page. The region chosen in ChooseAddrPCCActivity comes back through
 * onActivityResult with request code 301 and fills the region ids and the region text. The submit
 * button checks those fields, joins the region text with the typed address, and posts the result
 * with the quantity. A valid order response opens FposPayModeListActivity with request code 302,
 * and any result from that page closes this one.
 */
package com.mall.fanxun.view.business.payment.fpos;

import android.app.Activity;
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

import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.FposBuyInfo;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import transform.CornerTransform;

import app.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

public class FposBuyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView submitButton;
    private TextView addressView;
    private EditText addressInput;
    private TextView totalPriceView;
    private LinearLayout clearButton;

    private ImageView productImage;
    private TextView productTitleView;
    private TextView quantityView;

    /**
     * Quantity chosen on the previous page, read once from the intent. It is shown in the summary
     * and sent as the order's num.
     */
    private int buyNum;

    /**
     * These region ids are filled only by a successful address pick. An empty provinceId is what
     * blocks order submission.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_buy;
    }

    @Override
    protected void initParams() {

        // The caller passes the product as a serializable extra and the quantity as an int; a
        // missing quantity defaults to 1.
        FposBuyInfo buyInfo = (FposBuyInfo) getIntent().getSerializableExtra("fposBuyInfo");
        buyNum = getIntent().getIntExtra("fposBuyNum", 1);

        productTitleView.setText(buyInfo.getTitle());
        ImageLoader.with(this).load(buyInfo.getsImgUrl())
                .transform(new CornerTransform(this, 5, 1, Color.parseColor
                        ("#cccccc"))).into(productImage);
        quantityView.setText("数量：x" + buyNum);
        // Total is unit price times quantity, formatted with 2 decimal digits. Example: price 20
        // and quantity 3 give 60.
        totalPriceView.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(buyInfo.getPrice() * buyNum), 2));
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R
                .color.colorPrimary),
                true);
        setTitleBar("订单确认", true);

        backButton = (LinearLayout) findViewById(R.id.lay_back);
        submitButton = (TextView) findViewById(R.id.text_pay);
        addressView = (TextView) findViewById(R.id.text_address);
        addressInput = (EditText) findViewById(R.id.edit_address);
        clearButton = (LinearLayout) findViewById(R.id.lay_clear);

        productImage = (ImageView) findViewById(R.id.image_product);
        productTitleView = (TextView) findViewById(R.id.text_product_title);
        quantityView = (TextView) findViewById(R.id.text_quantity);
        totalPriceView = (TextView) findViewById(R.id.text_price);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int befor, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // The clear button is visible exactly when the detail-address field holds at least
                // one character, including after the clear button itself empties it.
                if (edt.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE); //输入数据时显示清空按钮
                } else {
                    clearButton.setVisibility(View.GONE); //未输入数据时隐藏清空按钮
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker returns an AddrResult under "addrResult". Its three ids are kept for the
            // submit check, and its three names are joined with spaces into the region text that
            // submitOrder later reads.
            case 301: //选择收货地址返回
                if (resultCode == Activity.RESULT_OK) { //地址选择成功，返回结果
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();
                    addressView.setText(addrResult.getProvinceName() + " " + addrResult
                            .getCityName()
                            + " " + addrResult.getCountyName());
                    LogUtils.log("provinceId:" + provinceId);
                    LogUtils.log("cityId:" + cityId);
                    LogUtils.log("countyId:" + countyId);
                    LogUtils.log("provinceName:" + addrResult.getProvinceName());
                    LogUtils.log("cityName:" + addrResult.getCityName());
                    LogUtils.log("countyName:" + addrResult.getCountyName());
                }
                break;
            // Any result from the payment-mode page (success, cancel or failure) closes this page.
            case 302: //创建订单返回
                if (resultCode == Activity.RESULT_OK) { //支付成功，关闭页面
                    finish();
                } else { //取消支付或支付失败
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_address: //选择地址
                // Hides the soft keyboard, then opens the picker with a fade-in under request code
                // 301.
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                Intent intent = new Intent(this, ChooseAddrPCCActivity.class);
                startActivityForResult(intent, 301);
                overridePendingTransition(R.anim.alpha_in, 0); //Activity渐入
                break;
            case R.id.lay_clear: //清空数据
                // Clearing also removes focus and hides the keyboard; the chosen region stays as
                // it was.
                addressInput.setText("");
                addressInput.clearFocus();
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                break;
            case R.id.text_pay: //创建订单
                // Submitting needs a chosen province and a non-blank detail address; the city and
                // county ids are not checked.
                if (ValidateUtils.isBlank(provinceId)
                        || ValidateUtils.isBlank(addressInput.getText().toString().trim())) {
                    ToastUtils.showShortToast(this, "请完善收货地址");
                    return;
                }
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                submitOrder(); //创建POS机订单
                break;
            case R.id.lay_back:
                goBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and sent through goBack, the same path as the title
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建订单
     */
    private void submitOrder() {
        // Example: region text "A B C" and detail "12 Main St" join as "A B C12 Main St", and with
        // every space removed become "ABC12MainSt". Only this text and the quantity are posted;
        // the region ids are not sent.
        String address = addressView.getText().toString().trim()
                + addressInput.getText().toString().trim();
        address = address.replace(" ", "");
        LogUtils.log("addr:" + address);

        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(buyNum));
        params.put("address", address);
        String api = "https://api.shop.example/polystone/spos/create/order";
        ApiClient.postWithParams(this, "闪pos下单", api, params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String responseStr = response.body();
                LogUtils.logInfo("闪pos下单返回结果：" + responseStr);
                ResultInfo info = ApiClient.parseResponse(FposBuyActivity.this, responseStr, false);

                // A non-OK result shows the server's error message, or the fallback text if there
                // is none, and no payment page opens.
                if (!info.isOK()) {
                    ApiClient.showToast(FposBuyActivity.this, info.getErrorMsg(), "下单失败");
                    return;
                }

                JSONObject object = JsonUtils.toJsonObject(info.getData());
                if (object == null) return;

                // Missing fields fall back to an amount of 0, an empty order number and the
                // current time. The payment page opens only for a positive amount and a non-blank
                // order number; otherwise the loading dialog closes and nothing else happens.
                double orderMoney = object.optDouble("orderAmount", 0); //订单金额
                String orderNo = object.optString("orderNo", ""); //订单号
                long orderTime = object.optLong("createTime", System.currentTimeMillis()); //下单日期
                if (orderMoney > 0 && !ValidateUtils.isBlank(orderNo)) {
                    //跳转到支付方式页面
                    Intent intent = new Intent(FposBuyActivity.this, FposPayModeListActivity
                            .class);
                    intent.putExtra("orderMoney", orderMoney);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderTime", orderTime);
                    // onActivityResult matches request code 302 to close this page once the
                    // payment page returns.
                    intent.putExtra("tradeType", 6);
                    startActivityForResult(intent, 302);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(FposBuyActivity.this, "下单失败");
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog shown here is dismissed in both onSuccess and onError.
                showLoadingDialog();
            }
        });
    }

    /**
     * 返回前一页面
     */
    private void goBack() {
        finish();
    }

}
