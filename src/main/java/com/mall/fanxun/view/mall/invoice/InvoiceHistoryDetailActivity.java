/*
 * Shows one past invoice request, fetched by the id that the list screen passes in. initParams
 * reads the id, loadData calls loadDetail, and loadDetail sends one GET request. On success its
 * callback fills the text fields, then shows or hides rows. The bank and company rows depend on
 * whether a tax number is present, and the recipient rows depend on the delivery style. Tapping
 * the goods row opens the related-goods screen with the goods list from the same response.
 */
package com.mall.fanxun.view.mall.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InvoiceHistoryDetail;
import com.mall.fanxun.entity.InvoiceHistoryRelateGood;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发票历史详情
 */
public class InvoiceHistoryDetailActivity extends BaseAppCompatActivity {
    /**
     * Shown from the moment the request starts and hidden only once a non-null detail has been
     * parsed, so a failed or empty response leaves it on screen.
     */
    private LinearLayout loadingView;

    /**
     * Tapping this row opens the goods list. Its click listener is set only after the detail
     * arrives, so a tap before then does nothing.
     */
    private RelativeLayout goodsRow;
    private LinearLayout consigneeNameRow;
    private LinearLayout consigneeEmailRow;
    private LinearLayout consigneeAddressRow;
    //专票
    private LinearLayout tallageRow;
    private LinearLayout bankNameRow;
    private LinearLayout bankNoRow;
    private LinearLayout companyAddressRow;
    private LinearLayout companyPhoneRow;

    private TextView consigneeNameText;
    private TextView consigneeEmailText;
    private TextView consigneePhoneText;
    private TextView consigneeAddressText;
    private TextView invoiceTitleText;
    private TextView tallageNoText;
    private TextView bankNameText;
    private TextView bankNoText;
    private TextView companyAddressText;
    private TextView companyPhoneText;
    private TextView invoiceMoneyText;
    private TextView createTimeText;

    private TextView goodsNumText;


    /**
     * Filled from the "historyId" extra in initParams. It becomes the only "id" query parameter of
     * the detail request.
     */
    private String historyId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_history_detail;
    }

    @Override
    protected void initParams() {
        // A missing extra leaves this null, and the request is still sent with that value under
        // "id".
        historyId=getIntent().getStringExtra("historyId");
    }

    @Override
    protected void loadData() {
        loadDetail();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.mainColor), ContextCompat.getColor(this, R.color.foreColor), true);
        setTitleBar("开票详情", true);
        loadingView=(LinearLayout)findViewById(R.id.loadingView);

        goodsRow=(RelativeLayout)findViewById(R.id.goodsRow);
        consigneeNameRow=(LinearLayout)findViewById(R.id.consigneeNameRow);
        consigneeEmailRow=(LinearLayout)findViewById(R.id.consigneeEmailRow);
        consigneeAddressRow=(LinearLayout)findViewById(R.id.consigneeAddressRow);
        tallageRow=(LinearLayout)findViewById(R.id.tallageRow);
        bankNameRow=(LinearLayout)findViewById(R.id.bankNameRow);
        bankNoRow=(LinearLayout)findViewById(R.id.bankNoRow);
        companyAddressRow=(LinearLayout)findViewById(R.id.companyAddressRow);
        companyPhoneRow=(LinearLayout)findViewById(R.id.companyPhoneRow);

        consigneeNameText=(TextView)findViewById(R.id.consigneeNameText);
        consigneeEmailText=(TextView)findViewById(R.id.consigneeEmailText);
        consigneePhoneText=(TextView)findViewById(R.id.consigneePhoneText);
        consigneeAddressText=(TextView)findViewById(R.id.consigneeAddressText);
        invoiceTitleText=(TextView)findViewById(R.id.invoiceTitleText);
        tallageNoText=(TextView)findViewById(R.id.tallageNoText);
        bankNameText=(TextView)findViewById(R.id.bankNameText);
        bankNoText=(TextView)findViewById(R.id.bankNoText);
        companyAddressText=(TextView)findViewById(R.id.companyAddressText);
        companyPhoneText=(TextView)findViewById(R.id.companyPhoneText);
        invoiceMoneyText=(TextView)findViewById(R.id.moneyText);
        createTimeText=(TextView)findViewById(R.id.createTimeText);

        goodsNumText=(TextView)findViewById(R.id.goodsNumText);
    }
    //加载详情
    private void loadDetail(){
        Map<String,String> params= new HashMap<String,String>();
        params.put("id",historyId);

        // A GET with the id as its only parameter. The listener's onProgress shows the loading
        // view, and parser handles the response body.
        ApiClient.getWithParams(this,"开发票历史详情","https://api.shop.example/polystone/mall/order/invoice/get",params,new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result=response.body();
                LogUtils.logInfo("开发票历史详情返回结果："+result);
                // parseResponse turns the raw body into a ResultInfo. Any non-OK result stops
                // here, leaving every field unfilled.
                ResultInfo resultInfo= ApiClient.parseResponse(InvoiceHistoryDetailActivity.this,result,false);
                if(!resultInfo.isOK()){
                    return;
                }
                // The data part is mapped onto InvoiceHistoryDetail. A null result ends the
                // callback before any view changes.
                final InvoiceHistoryDetail detail=JsonUtils.fromJson(resultInfo.getData(),InvoiceHistoryDetail.class);
                if(detail==null)
                    return;
                loadingView.setVisibility(View.GONE);
                consigneePhoneText.setText(detail.getConsigneePhone());
                invoiceTitleText.setText(detail.getInvoiceTitle());
                // The amount gets a "¥" prefix and is passed to NumberFormatter with 2 as the
                // decimal count.
                invoiceMoneyText.setText("¥"+ NumberFormatter.formatDecimalText(detail.getInvoiceMoney(),2));

                createTimeText.setText(detail.getCreateTime());
                // Wraps the count as "包含N个商品", so a goods count of 3 reads "包含3个商品".
                goodsNumText.setText("包含"+detail.getGoodsNum()+"个商品");


                // A non-blank tax number marks a special invoice. Inside this branch, each bank or
                // company row is shown only when its own value is non-blank. For example, a tax
                // number with a bank name but no bank account shows the bank-name row and hides
                // the account row.
                if(!ValidateUtils.isBlank(detail.getTallageNo())){
                    //开专票
                    tallageRow.setVisibility(View.VISIBLE);
                    tallageNoText.setText(detail.getTallageNo());
                    if(!ValidateUtils.isBlank(detail.getBankName())){
                        bankNameRow.setVisibility(View.VISIBLE);
                        bankNameText.setText(detail.getBankName());
                    }
                    else {
                        bankNameRow.setVisibility(View.GONE);
                    }

                    if(!ValidateUtils.isBlank(detail.getBankNo())){
                        bankNoRow.setVisibility(View.VISIBLE);
                        bankNoText.setText(detail.getBankNo());
                    }
                    else
                    {
                        bankNoRow.setVisibility(View.GONE);
                    }

                    if(!ValidateUtils.isBlank(detail.getCompanyAddress())){
                        companyAddressRow.setVisibility(View.VISIBLE);
                        companyAddressText.setText(detail.getCompanyAddress());
                    }
                    else {
                        companyAddressRow.setVisibility(View.GONE);
                    }

                    if(!ValidateUtils.isBlank(detail.getCompanyPhone())){
                        companyPhoneRow.setVisibility(View.VISIBLE);
                        companyPhoneText.setText(detail.getCompanyPhone());
                    }
                    else {
                        companyPhoneRow.setVisibility(View.GONE);
                    }
                }
                else {
                    //普票
                    tallageRow.setVisibility(View.GONE);
                    // With no tax number, every special-invoice row is hidden, whatever bank or
                    // company values came back.
                    bankNameRow.setVisibility(View.GONE);
                    bankNoRow.setVisibility(View.GONE);
                    companyAddressRow.setVisibility(View.GONE);
                    companyPhoneRow.setVisibility(View.GONE);
                }

                // Style "0" is an electronic invoice, which needs only an email. Any other value,
                // including null, takes the paper branch, which shows the name and address instead
                // of the email.
                if("0".equals(detail.getInvoiceStyle())){
                    //开电子发票
                    consigneeNameRow.setVisibility(View.GONE);
                    consigneeEmailRow.setVisibility(View.VISIBLE);
                    consigneeEmailText.setText(detail.getConsigneeEmail());
                    consigneeAddressRow.setVisibility(View.GONE);
                }
                else {
                    //开纸发票
                    consigneeNameRow.setVisibility(View.VISIBLE);
                    // Only the name is written here. The phone text was set above for both styles.
                    consigneeNameText.setText(detail.getConsigneeName());

                    consigneeEmailRow.setVisibility(View.GONE);
                    consigneeAddressRow.setVisibility(View.VISIBLE);
                    consigneeAddressText.setText(detail.getConsigneeAddress());
                }


                // The listener captures the final detail object, so taps always use the goods list
                // from this response.
                goodsRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isListEmpty reports the list empty, the tap does nothing and no
                        // screen opens.
                        List<InvoiceHistoryRelateGood> goodsList=detail.getGoodsList();
                        if(!ValidateUtils.isListEmpty(goodsList)){
                            Intent intent=new Intent(InvoiceHistoryDetailActivity.this, InvoiceHistoryRelateGoodListActivity.class);
                            // The cast to Serializable lets the list travel as the "goodsList"
                            // extra. InvoiceHistoryRelateGoodListActivity reads it back under that
                            // same key.
                            intent.putExtra("goodsList",(Serializable)goodsList);
                            startActivity(intent);
                        }
                    }
                });

            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // Runs when the request starts, before parser hides the view again.
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }
}
