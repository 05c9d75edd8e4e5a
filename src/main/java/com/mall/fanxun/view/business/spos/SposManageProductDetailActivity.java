/*
 * Shows one product of a merchant store. initParams reads a store id and a product type from the
 * launching intent, sets the title and hides the section that does not apply; loadProductDetail
 * then requests the detail for that store id. The response is parsed into SposProductDetail, its
 * coded fields are turned into readable text, and its images are split into two picture grids.
 * Product type 0 shows scan-code fees and hides posLayout, while any other value shows bank card
 * fees and hides bankCardLayout. The views bound in initView must exist before initParams and the
 * response callback write to them.
 */
package com.mall.fanxun.view.business.spos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DetailPicAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.SposDetailPic;
import com.mall.fanxun.entity.SposProductDetail;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示商户资料-门店详情-产品详情
 */
public class SposManageProductDetailActivity extends BaseAppCompatActivity {

    /**
     * These views are bound once in initView and written only from the response callback; feeRate1
     * and the three scan fee views show percentages, and maxFee shows an amount with a 元 suffix.
     */
    private TextView accountType;  // 账号类型
    private TextView bankAccountName;  // 银行账户名称
    private TextView idNumber;   // 身份证号
    private TextView expiryDate;  // 身份证有效期
    private TextView bankName;  // 开户行名称
    private TextView settlementAccount;  // 结算账号
    private TextView cardType;  // 支持卡类型
    private TextView transactionTypes;  // 支持交易类型
    private TextView feeRate;  // 银行卡:费率
    private TextView maxFee;   // 银行卡:最高手续费
    private TextView feeRate1;
    private TextView scanFeeRate;
    private TextView scanFeeRate2;
    private TextView scanFeeRate1;
    private TextView terminalCount;  // 终端数量
    /**
     * These section containers are toggled in initParams: posLayout is hidden for product type 0,
     * and bankCardLayout for any other type.
     */
    private LinearLayout posLayout;
    private LinearLayout bankCardLayout;

    /**
     * Each grid gets an adapter only when its filtered picture list is not empty; otherwise it is
     * left without an adapter.
     */
    private RecyclerView mainPictures;
    private RecyclerView otherPictures;

    /**
     * Read from the intent extras "storeId" and "productType"; productType defaults to 0, the
     * scan-code case, when the extra is missing.
     */
    private String storeId;
    private int productType;

    /**
     * Sends the store id as the only query parameter and fills the screen from the reply. If the
     * result is not OK, or the data does not parse into SposProductDetail, nothing on screen
     * changes.
     */
    private void loadProductDetail() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("merchantStoeId", storeId);
        ApiClient.getWithParams(this, "产品详情", "http://192.168.1.110:36742/merchant/stoetrm/info", requestParams,
                new StringRequestListener() {
                    @Override
                    public void parser(HttpResponse<String> response) {
                        String responseResult = response.body();
                        LogUtils.log("产品详情返回结果：" + responseResult);

                        ResultInfo result = ApiClient.parseResponse(SposManageProductDetailActivity.this, responseResult, false);
                        if (result.isOK()) {
                            SposProductDetail productDetail = JsonUtils.fromJson(result.getData(), SposProductDetail.class);
                            if (productDetail == null) {
                                return;
                            }

                            // 账号类型  0-公司 其他-个人
                            if (productDetail.getStlSign() == 0) {
                                accountType.setText("对公");
                            } else {
                                accountType.setText("对私");
                            }

                            // 银行账户名称
                            bankAccountName.setText(productDetail.getBnkAcnm());
                            // 身份证号码
                            idNumber.setText(productDetail.getIcrpIdNo());
                            // 身份证有效期
                            expiryDate.setText(productDetail.getCrpExpDtTmp());
                            // 开户行名称
                            bankName.setText(productDetail.getWcLbnkNm());
                            // 结算账号
                            settlementAccount.setText(productDetail.getStlOac());

                            // 00-借记卡、贷记卡 01-借记卡 02-贷记卡
                            String tempCardType = productDetail.getCardTyp();
                            // equals is called on the constants, so a null code does not throw; a
                            // null or unknown code matches no branch, and cardType keeps the text
                            // set by the layout.
                            if ("00".equals(tempCardType)) {
                                cardType.setText("借记卡、贷记卡");
                            } else if ("01".equals(tempCardType)) {
                                cardType.setText("借记卡");
                            } else if ("02".equals(tempCardType)) {
                                cardType.setText("贷记卡");
                            }

                            //交易类型
                            String tempTranTypes = productDetail.getTranTyps();
                            // The codes are split on commas, and each known code from C1 to C7
                            // appends its label followed by 、; unknown codes are skipped. For
                            // example, "C1,C3,C9" builds "消费、预授权、".
                            String[] tranTypes = tempTranTypes.split(",");
                            if (tranTypes.length > 0) {
                                String tempStr = "";
                                for (String tranType : tranTypes) {
                                    if ("C1".equals(tranType)) {
                                        tempStr += "消费、";
                                    } else if ("C2".equals(tranType)) {
                                        tempStr += "消费撤销、";
                                    } else if ("C3".equals(tranType)) {
                                        tempStr += "预授权、";
                                    } else if ("C4".equals(tranType)) {
                                        tempStr += "预授权完成、";
                                    } else if ("C5".equals(tranType)) {
                                        tempStr += "预授权完成撤销、";
                                    } else if ("C6".equals(tranType)) {
                                        tempStr += "预授权撤销、";
                                    } else if ("C7".equals(tranType)) {
                                        tempStr += "余额查询、";
                                    }

                                }
                                // Everything before the last 、 is kept, so "消费、预授权、" becomes
                                // "消费、预授权". When no code was recognised the string stays empty and
                                // the view is not touched.
                                if (!"".equals(tempStr)) {
                                    tempStr = tempStr.substring(0, tempStr.lastIndexOf("、"));
                                    transactionTypes.setText(tempStr);
                                }
                            }

                            // This must match the section hidden in initParams: type 0 fills the
                            // scan fee views, other types fill the bank card views, and the hidden
                            // section's views are left unset.
                            if (productType == 0) {
                                // 展示扫码费率
                                scanFeeRate.setText(productDetail.getFeeRatScan() + "%");
                                scanFeeRate2.setText(productDetail.getFeeRat2Scan() + "%");
                                scanFeeRate1.setText(productDetail.getFeeRat1Scan() + "%");
                            } else {
                                // 展示银行卡费率
                                feeRate.setText(productDetail.getFeeRat() + "%");
                                maxFee.setText(productDetail.getMaxFeeAmt() + "元");
                                feeRate1.setText(productDetail.getFeeRat1() + "%");
                            }

                            // 终端数量
                            terminalCount.setText(productDetail.getTrmRec() + "");

                            // 设置图片
                            List<SposDetailPic> detailPics = productDetail.getImages();

                            // Resource types 11 and 12 go to the main grid and types 9 and 10 to
                            // the other grid; pictures of any other type are dropped, and each
                            // group keeps the order of the response list.
                            List<SposDetailPic> mainBusinessPics = new ArrayList<>();
                            List<SposDetailPic> otherBusinessPics = new ArrayList<>();
                            for (SposDetailPic pic : detailPics) {
                                if (pic.getResourceType() == 11) {
                                    mainBusinessPics.add(pic);
                                } else if (pic.getResourceType() == 12) {
                                    mainBusinessPics.add(pic);
                                } else if (pic.getResourceType() == 9) {
                                    otherBusinessPics.add(pic);
                                } else if (pic.getResourceType() == 10) {
                                    otherBusinessPics.add(pic);
                                }
                            }

                            // list不为空
                            if (!ValidateUtils.isListEmpty(mainBusinessPics)) {
                                DetailPicAdapter mainPicAdapter
                                        = new DetailPicAdapter(SposManageProductDetailActivity.this, mainBusinessPics);
                                mainPictures.setAdapter(mainPicAdapter);
                            }
                            if (!ValidateUtils.isListEmpty(otherBusinessPics)) {
                                DetailPicAdapter otherPicAdapter
                                        = new DetailPicAdapter(SposManageProductDetailActivity.this, otherBusinessPics);
                                otherPictures.setAdapter(otherPicAdapter);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initParams() {
        storeId = getIntent().getStringExtra("storeId");
        productType = getIntent().getIntExtra("productType", 0);
        // This relies on initView having already bound posLayout and bankCardLayout, and the type
        // checked here must agree with the fee branch in loadProductDetail.
        if (productType == 0) {
            setTitleBar("扫码产品  (POS)", true);
            posLayout.setVisibility(View.GONE);
        } else {
            setTitleBar("银行卡产品", true);
            bankCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // This is the only data request on the screen; initListener registers nothing, so the page
        // is display only.
        loadProductDetail();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorF7F9F9), ContextCompat.getColor(this, R.color.color535354), true);

        accountType = (TextView) findViewById(R.id.accountType);
        bankAccountName = (TextView) findViewById(R.id.bankAccountName);
        idNumber = (TextView) findViewById(R.id.idNumber);
        expiryDate = (TextView)findViewById(R.id.expiryDate);
        bankName = (TextView) findViewById(R.id.bankName);
        settlementAccount = (TextView) findViewById(R.id.settlementAccount);
        cardType = (TextView) findViewById(R.id.cardType);
        transactionTypes = (TextView) findViewById(R.id.transactionTypes);
        feeRate = (TextView) findViewById(R.id.feeRate);
        maxFee = (TextView) findViewById(R.id.maxFee);
        feeRate1 = (TextView) findViewById(R.id.feeRate1);
        scanFeeRate = (TextView) findViewById(R.id.scanFeeRate);
        scanFeeRate2 = (TextView) findViewById(R.id.scanFeeRate2);
        scanFeeRate1 = (TextView) findViewById(R.id.scanFeeRate1);
        terminalCount = (TextView) findViewById(R.id.terminalCount);

        posLayout = (LinearLayout) findViewById(R.id.posLayout);
        bankCardLayout = (LinearLayout) findViewById(R.id.bankCardLayout);

        mainPictures = (RecyclerView) findViewById(R.id.mainPictures);
        // Both grids use two columns and have nested scrolling turned off, so they do not scroll
        // on their own inside the parent layout.
        GridLayoutManager manager1 = new GridLayoutManager(this, 2);
        mainPictures.setLayoutManager(manager1);
        mainPictures.setNestedScrollingEnabled(false);

        otherPictures = (RecyclerView) findViewById(R.id.otherPictures);
        GridLayoutManager manager2 = new GridLayoutManager(this, 2);
        otherPictures.setLayoutManager(manager2);
        otherPictures.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spos_manage_product_detail;
    }
}
