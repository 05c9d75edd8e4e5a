/*
 * Shows the POS product detail page and starts a purchase from it. loadConfig fetches a config
 * entry from the server, parses it into buyInfo, draws the detail image at full screen width and
 * reveals the orders button. The buy button then opens a quantity dialog that showBuyDialog builds
 * on first use. Its minus and plus buttons keep buyNum between 1 and the configured limit. Buy now
 * closes the dialog and passes buyInfo and buyNum to FposBuyActivity. All clicks, including those
 * inside the dialog, go to the one onClick handler.
 */
package com.mall.fanxun.view.business.payment.fpos;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposBuyInfo;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import transform.CornerTransform;

import app.image.ImageLoader;

import com.bumptech.glide.request.target.SimpleTarget;

import dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

public class FposDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Quantity chosen in the dialog, kept between 1 and applyLimit. It keeps its value when the
     * dialog is closed and reopened.
     */
    private int buyNum = 1;
    /**
     * Upper bound for buyNum, read from buyInfo each time showBuyDialog runs; it is 1 until then.
     */
    private int applyLimit = 1;

    private LinearLayout loadingLayout;
    private ImageView detailImage;
    private TextView orderListButton;
    private TextView buyButton;

    /**
     * Null until the config request succeeds; the buy and orders actions depend on it.
     */
    private FposBuyInfo buyInfo;
    /**
     * Created once by showBuyDialog and reused after that. The dialog view fields below are set in
     * the same step, so they are null before the first buy tap.
     */
    private Dialog detailDialog;

    private ImageView dialogImage;
    private TextView dialogTitleView;
    private TextView contentView;
    private TextView dialogPriceView;
    private TextView quantityView;
    private TextView dialogLimitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_desc;
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R
                .color.colorPrimary),
                true);
        setTitleBar("闪POS", true);

        orderListButton = (TextView) findViewById(R.id.text_complete);
        orderListButton.setText("我的订单");
        orderListButton.setTextColor(ContextCompat.getColor(this, R.color.colorTitleText));
        // Hidden until the config loads, so the orders page opens only after buyInfo is set.
        orderListButton.setVisibility(View.GONE); //配置加载完成后再显示

        buyButton = (TextView) findViewById(R.id.text_buy);
        detailImage = (ImageView) findViewById(R.id.image_view);
        loadingLayout = (LinearLayout) findViewById(R.id.lay_progress);
    }

    @Override
    protected void initListener() {
        buyButton.setOnClickListener(this);
        orderListButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        loadConfig();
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close, minus, plus and buy-now ids belong to the dialog layout, so these cases
            // fire only after showBuyDialog has built the dialog.
            case R.id.lay_close:
                detailDialog.dismiss();
                break;
            case R.id.text_buy: //打开购买弹框
                // Before the config arrives both checks fail, and the tap does nothing.
                if (detailDialog != null) { //情况1：弹框已创建，则直接显示
                    detailDialog.show();
                } else if (buyInfo != null) { //情况2：弹框未创建且配置已加载，则创建并显示
                    showBuyDialog(buyInfo);
                }
                break;
            case R.id.text_minus: //减号
                if (buyNum > 1) {
                    buyNum -= 1;
                    quantityView.setText(String.valueOf(buyNum));
                }
                break;
            case R.id.text_plus: //加号
                // Example: with a limit of 3, plus goes 1→2→3, and one more tap only shows the
                // limit toast; minus stops at 1.
                if (buyNum < applyLimit) {
                    buyNum += 1;
                    quantityView.setText(String.valueOf(buyNum));
                } else {
                    ToastUtils.showShortToast(this, "限购" + applyLimit + "台");
                }
                break;
            case R.id.text_buy_now: //购买
                detailDialog.dismiss();
                openBuyPage();
                break;
            case R.id.text_complete: //跳转到我的订单
                Intent intent = new Intent(this, FposOrderListActivity.class);
                intent.putExtra("fposBuyInfo", buyInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * 打开购买页
     */
    private void openBuyPage() {
        Intent intent = new Intent(this, FposBuyActivity.class);
        intent.putExtra("fposBuyInfo", buyInfo);
        intent.putExtra("fposBuyNum", buyNum);
        // Request code 301; onActivityResult does nothing with this result beyond the base class.
        startActivityForResult(intent, 301);
    }

    /**
     * 加载闪pos购买配置
     */
    private void loadConfig() {
        Map<String, String> params = new HashMap<>();
        // The key picks the product's config entry. On a non-OK or unreadable result the method
        // returns early, leaving the progress layout visible and the orders button hidden.
        params.put("key", "spos.detail.config");
        String api = "https://api.shop.example/polystone/public/h5/config";
        ApiClient.getWithParams(this, "闪pos购买配置", api, params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String responseStr = response.body();
                LogUtils.logInfo("闪pos购买配置返回结果：" + responseStr);
                ResultInfo info = ApiClient.parseResponse(FposDescActivity.this, responseStr, false);
                if (!info.isOK()) return;
                buyInfo = JsonUtils.fromJson(info.getData(), FposBuyInfo.class);
                if (buyInfo == null) return;
                loadingLayout.setVisibility(View.GONE);
                orderListButton.setVisibility(View.VISIBLE);

                //加载图片
                ImageLoader.with(FposDescActivity.this)
                        .load(buyInfo.getDetailImgUrl()).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap,
                                          com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap>
                                                  glideAnimation) {
                                detailImage.setImageBitmap(bitmap);
                                setFullWidth(detailImage); //设置控件宽度等于屏幕宽度
                            }
                        });
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 创建购买弹框
     */
    private void showBuyDialog(FposBuyInfo buyInfo) {
        View dialogView = null;
        // Views are inflated and listeners attached only on the first call; later calls go
        // straight to refreshing the contents.
        if (detailDialog == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_fpos_buy, null);
            ImageView closeButton = (ImageView) dialogView.findViewById(R.id.lay_close);
            TextView minusButton = (TextView) dialogView.findViewById(R.id.text_minus);
            TextView plusButton = (TextView) dialogView.findViewById(R.id.text_plus);
            TextView buyNowButton = (TextView) dialogView.findViewById(R.id.text_buy_now);

            dialogImage = (ImageView) dialogView.findViewById(R.id.image_product);
            dialogPriceView = (TextView) dialogView.findViewById(R.id.text_price);
            quantityView = (TextView) dialogView.findViewById(R.id.text_buy_num);
            dialogLimitView = (TextView) dialogView.findViewById(R.id.text_limit);
            dialogTitleView = (TextView) dialogView.findViewById(R.id.text_product_title);
            contentView = (TextView) dialogView.findViewById(R.id.text_content);

            closeButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            buyNowButton.setOnClickListener(this);

            detailDialog = DialogUtils.createDialog(this, dialogView, 0, 0);
        }

        //更新最新数据
        dialogTitleView.setText(buyInfo.getTitle());
        // The texts, image, price and limit are refreshed on every call from the parameter, which
        // hides the field of the same name.
        contentView.setText(buyInfo.getContent());
        ImageLoader.with(this).load(buyInfo.getsImgUrl())
                .transform(new CornerTransform(this, 5, 1, Color
                        .parseColor("#cccccc")))
                .into(dialogImage);
        //显示价格文本，如：¥20
        dialogPriceView.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(buyInfo.getPrice()), 2));
        // buyNum keeps its current value when a new limit is set. Example: a limit of 5 is shown
        // as "5台".
        applyLimit = buyInfo.getApplyLimitNum();
        dialogLimitView.setText(applyLimit + "台");
        detailDialog.show(); //显示弹框
    }

    /**
     * 设置View宽度等于屏幕宽度
     */
    private void setFullWidth(View view) {
        // Only the width changes, set to the screen width in pixels from the display metrics; the
        // height stays as the layout sets it.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics dm = NetworkUtils.getDisplayMetrics(this);
        params.width = dm.widthPixels;
        view.setLayoutParams(params);
    }

}
