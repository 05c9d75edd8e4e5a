/*
 * Shows how many terminals the user has activated and not yet activated, and lets them pick a
 * quantity to apply for before handing off to the order confirmation screen. loadData fires two
 * independent requests: one stores the purchase config in buyInfo and reveals the order-list
 * button, and the other fills in the two count texts. The apply button opens a purchase dialog
 * that is inflated once and then reused; its minus and plus buttons move buyNum between 1 and
 * applyLimit. The buy button sends buyInfo and buyNum to TerminalApplyBuyActivity with request
 * code 301, and a RESULT_OK reply closes this screen as well.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.image.ImageLoader;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.TerBuyInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import transform.CornerTransform;
import dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 终端申领界面
 *
 */
public class TerminalApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 已激活数量
     */
    private TextView activatedCountView;

    /**
     * 未激活数量
     */
    private TextView unactivatedCountView;

    /**
     * 申领按钮
     */
    private TextView applyButton;

    /**
     * 我的订单
     */
    private TextView orderListButton;

    /**
     * 错误界面
     */
    private LinearLayout errorLayout;

    /**
     * 购买界面
     */
    private Dialog buyDialog;

    /**
     * 终端购买产品图片
     */
    private ImageView productImage;

    /**
     * 产品标题
     */
    private TextView titleView;

    /**
     * 产品描述
     */
    private TextView contentView;

    /**
     * 单价
     */
    private TextView priceView;

    /**
     * 购买数量
     */
    private TextView buyCountView;

    /**
     * 终端购买基础配置
     */
    private TerBuyInfo buyInfo;

    /**
     * 购买数量
     */
    private int buyNum = 1;

    /**
     * 限购数量
     */
    private int applyLimit = 1;

    /**
     * 限购数量
     */
    private TextView applyLimitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        // 加载终端购买配置
        loadBuyConfig();

        // 加载激活数量
        loadActivatedCount();
    }

    /**
     * 加载激活数量
     */
    private void loadActivatedCount() {
        ApiClient.getWithParams(this, "终端激活数量", "http://api.shop.example/polystone/business/promote/activite/num", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.getBody();

                LogUtils.logInfo("终端激活数量返回结果：" + result);

                // A non-OK parse result returns early, so both count texts keep whatever the
                // layout shows.
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyActivity.this, result, false);

                if (!resultInfo.isOK()) {
                    return;
                }

                try {
                    String data = resultInfo.getData();

                    JSONObject jsonObject = new JSONObject(data);

                    // The -1 defaults turn a missing key into a negative value, and both texts are
                    // updated only when all three values are zero or more. For example,
                    // {"activiteCount":3,"unActiviteCount":0,"hasApply":1} gives "已激活3台闪电宝" and
                    // "未激活0台闪电宝".
                    int activityCount = jsonObject.optInt("activiteCount", -1);
                    int unactivityCount = jsonObject.optInt("unActiviteCount", -1);
                    int hasApply = jsonObject.optInt("hasApply", -1);

                    // 流程无问题
                    if (activityCount >= 0 && unactivityCount >= 0 && hasApply >= 0) {
                        // 已激活
                        activatedCountView.setText("已激活" + activityCount + "台闪电宝");

                        // 未激活
                        unactivatedCountView.setText("未激活" + unactivityCount + "台闪电宝");
                    }

                } catch (Exception ex) {
                    // Data that is not a valid JSON object throws here; the exception is caught so
                    // the callback cannot crash the screen, and the texts stay unchanged.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载终端购买配置
     */
    private void loadBuyConfig() {
        Map<String, String> params = new HashMap<>();
        // This key selects which config entry the endpoint returns; its data must deserialize into
        // TerBuyInfo.
        params.put("key", "sdb.apply.detail");

        ApiClient.getWithParams(this, "闪电宝购买配置", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.getBody();

                LogUtils.logInfo("闪电宝购买配置返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyActivity.this, result, false);

                if (!resultInfo.isOK()) {
                    return;
                }

                // If this parse yields null, the error layout stays visible and the order button
                // stays hidden. A tap on tv_apply then does nothing, because both buyDialog and
                // buyInfo are null.
                buyInfo = JsonUtils.fromJson(resultInfo.getData(), TerBuyInfo.class);

                if (buyInfo == null) {
                    return;
                }

                errorLayout.setVisibility(View.GONE);
                orderListButton.setVisibility(View.VISIBLE);
            }

            // The error layout is shown as soon as the request starts. Only a successful parse in
            // onSuccess hides it again, so a failed or non-OK response leaves it on screen.
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // 配置加载成功前显示错误界面
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initListener() {
        // The dialog's own buttons are not wired here; showBuyDialog attaches them when it first
        // inflates the dialog.
        applyButton.setOnClickListener(this);
        orderListButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        // 设置状态栏颜色
        setStatusBar(
                ContextCompat.getColor(this, R.color.color_2),
                ContextCompat.getColor(this, R.color.color_51),
                true
        );
        setTitleBar("终端申领", true);

        // The title bar's tv_more view is reused as the "my orders" entry. It starts hidden and
        // only loadBuyConfig reveals it, so it cannot be tapped before buyInfo is set.
        orderListButton = (TextView) findViewById(R.id.tv_more);
        orderListButton.setText("我的订单");
        orderListButton.setTextColor(ContextCompat.getColor(this, R.color.color_7));
        orderListButton.setVisibility(View.GONE);

        activatedCountView = (TextView) findViewById(R.id.tv_activityCount);
        unactivatedCountView = (TextView) findViewById(R.id.tv_unactivityCount);

        TextView introduceView = (TextView) findViewById(R.id.tv_introduce);

        applyButton = (TextView) findViewById(R.id.tv_apply);

        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
    }

    /**
     * 展示购买界面
     * @param terBuyInfo 终端购买配置
     */
    private void showBuyDialog(TerBuyInfo terBuyInfo) {
        // Views are found and listeners attached only on the first call, and the dialog fields are
        // assigned only here. Later calls just refresh the content, so onClick's subtract and add
        // branches rely on this block having run.
        if (buyDialog == null) {
            View buyView = LayoutInflater.from(this).inflate(R.layout.view_dialog_sdb_buy, null);
            ImageView closeView = (ImageView) buyView.findViewById(R.id.iv_close);
            TextView subView = (TextView) buyView.findViewById(R.id.tv_subtract);
            TextView addView = (TextView) buyView.findViewById(R.id.tv_add);
            TextView buyButton = (TextView) buyView.findViewById(R.id.tv_buy);
            productImage = (ImageView) buyView.findViewById(R.id.iv_product);
            priceView = (TextView) buyView.findViewById(R.id.tv_price);
            buyCountView = (TextView) buyView.findViewById(R.id.tv_buyCount);
            applyLimitView = (TextView) buyView.findViewById(R.id.tv_applyLimit);
            titleView = (TextView) buyView.findViewById(R.id.tv_title);
            contentView = (TextView) buyView.findViewById(R.id.tv_content);
            closeView.setOnClickListener(this);
            subView.setOnClickListener(this);
            addView.setOnClickListener(this);
            buyButton.setOnClickListener(this);
            buyDialog = DialogUtils.createDialog(this, buyView, 0, 0);
        }

        titleView.setText(terBuyInfo.getTitle());

        contentView.setText(terBuyInfo.getContent());

        ImageLoader.with(this)
                .load(terBuyInfo.getsImgUrl())
                .transform(new CornerTransform(this, 5, 1, Color.parseColor("#cccccc")))
                .into(productImage);

        // The price is shown with two decimal places after a "¥" sign.
        priceView.setText("¥" + NumberFormatter.formatDecimal(terBuyInfo.getPrice(), 2));

        // The config's limit replaces the default of 1. buyNum itself is not reset, so the count
        // chosen earlier is kept.
        applyLimit = terBuyInfo.getApplyLimitNum();

        applyLimitView.setText(applyLimit + "台");

        buyDialog.show();
    }

    /**
     * 打开购买页面
     */
    private void openBuyPage() {
        Intent intent = new Intent(this, TerminalApplyBuyActivity.class);
        intent.putExtra("terBuyInfo", buyInfo);
        intent.putExtra("terBuyNum", buyNum);
        // Request code 301 is matched in onActivityResult, where RESULT_OK closes this screen.
        startActivityForResult(intent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 301) {
            // Any other result code, such as backing out of the buy page, leaves this screen open.
            if (resultCode == RESULT_OK)
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                buyDialog.dismiss();
                break;
            case R.id.tv_subtract:
                // The count never goes below 1, because the decrement only happens while buyNum is
                // above 1.
                if (buyNum > 1) {
                    buyCountView.setText(String.valueOf(--buyNum));
                }
                break;
            case R.id.tv_add:
                // The count stops at applyLimit. For example, with a limit of 3 and buyNum at 3,
                // tapping plus only shows "限购3台".
                if (buyNum < applyLimit) {
                    buyCountView.setText(String.valueOf(++buyNum));
                } else {
                    ToastUtils.showShortToast(this, "限购" + applyLimit + "台");
                }
                break;
            case R.id.tv_buy:
                // The dialog is dismissed before the next page opens. buyNum keeps its value, so
                // reopening the dialog shows the same count.
                buyDialog.dismiss();

                openBuyPage();
                break;
            case R.id.tv_apply:
                // Once the dialog exists, it is shown again as it is, without re-reading buyInfo.
                if (buyDialog != null) {
                    buyDialog.show();
                } else if (buyInfo != null) {
                    showBuyDialog(buyInfo);
                }
                break;
            case R.id.tv_more:
                Intent intent = new Intent(this, TerminalApplyOrderListActivity.class);
                // buyInfo is passed along as a serializable extra; it is non-null here because the
                // button is only shown after a successful config load.
                intent.putExtra("terBuyInfo", buyInfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
