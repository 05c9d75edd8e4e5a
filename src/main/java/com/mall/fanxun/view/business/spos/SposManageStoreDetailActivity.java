/*
 * Shows a merchant store's details and opens its product pages. initParams takes the store id from
 * the intent. loadStoreDetail requests the store by that id and fills the text views and two
 * picture grids from the parsed SposStoreDetail. initListener wires the two entry rows to onClick.
 * Each row starts SposManageProductDetailActivity with the same store id and a fixed product type:
 * posEntry passes 1 and bankEntry passes 0.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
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
import com.mall.fanxun.entity.SposStoreDetail;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示商户资料-门店详情
 */
public class SposManageStoreDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * These views are filled only from the response callback, and storeName and storeTitle both
     * show the same store name value.
     */
    private TextView storeName;  // 店铺名称
    private TextView storeTitle;  // 店铺名称
    private TextView contactName;  // 联系人
    private TextView contactPhone;  // 联系电话
    private TextView industryName;  // 行业名称
    private TextView address;  // 地址
    private TextView storeAddress;  // 门店地址
    private TextView terminalCount;  // 终端数量
    private TextView scanTerminalCount;  // 扫码终端数量

    private LinearLayout posEntry;  // 打开产品详情(productType=1)
    private LinearLayout bankEntry;  // 打开产品详情(productType=0)

    private RecyclerView photoRecycler;
    private RecyclerView otherRecycler;

    /**
     * Read from the "storeId" extra; the same value is the request parameter here and the id
     * forwarded to the product detail page.
     */
    private String storeId;

    /**
     * If the result is not OK, or the data does not parse into SposStoreDetail, the views keep the
     * contents set by the layout.
     */
    private void loadStoreDetail() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("merchantStoeId", storeId);
        ApiClient.getWithParams(this, "门店详情", "http://192.168.1.110:36742/merchant/stoe/info", requestParams, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String responseResult = response.body();
                LogUtils.log("门店详情返回结果：" + responseResult);

                ResultInfo result = ApiClient.parseResponse(SposManageStoreDetailActivity.this, responseResult, false);
                if (result.isOK()) {
                    SposStoreDetail storeDetail = JsonUtils.fromJson(result.getData(), SposStoreDetail.class);
                    if (storeDetail == null) {
                        return;
                    }

                    storeName.setText(storeDetail.getStoeNm());
                    storeTitle.setText(storeDetail.getStoeNm());
                    contactName.setText(storeDetail.getStoeCntNm());
                    contactPhone.setText(storeDetail.getStoeCntTel());
                    industryName.setText(storeDetail.getMccNm());
                    address.setText(storeDetail.getAdds());
                    storeAddress.setText(storeDetail.getStoeAdds());
                    terminalCount.setText(storeDetail.getTrmRec());
                    scanTerminalCount.setText(storeDetail.getScanTrmRec());

                    // 设置图片
                    List<SposDetailPic> detailPics = storeDetail.getImages();
                    // Resource types 6, 7 and 8 go to the photo grid and type 14 to the other
                    // grid; all other types are dropped, and each group keeps the order of the
                    // response list.
                    List<SposDetailPic> mainBusinessPics = new ArrayList<>();
                    List<SposDetailPic> otherBusinessPics = new ArrayList<>();
                    for (SposDetailPic pic : detailPics) {
                        if (pic.getResourceType() == 6) {
                            mainBusinessPics.add(pic);
                        } else if (pic.getResourceType() == 8) {
                            mainBusinessPics.add(pic);
                        } else if (pic.getResourceType() == 7) {
                            mainBusinessPics.add(pic);
                        } else if (pic.getResourceType() == 14) {
                            otherBusinessPics.add(pic);
                        }
                    }

                    // list不为空
                    if (!ValidateUtils.isListEmpty(mainBusinessPics)) {
                        DetailPicAdapter mainPicAdapter
                                = new DetailPicAdapter(SposManageStoreDetailActivity.this, mainBusinessPics);
                        photoRecycler.setAdapter(mainPicAdapter);
                    }

                    if (!ValidateUtils.isListEmpty(otherBusinessPics)) {
                        DetailPicAdapter otherPicAdapter
                                = new DetailPicAdapter(SposManageStoreDetailActivity.this, otherBusinessPics);
                        otherRecycler.setAdapter(otherPicAdapter);
                    }
                }
            }
        });
    }

    /**
     * Puts the store id and product type into the "storeId" and "productType" extras that
     * SposManageProductDetailActivity reads in its initParams; there, type 0 shows scan-code fees
     * and any other value shows bank card fees.
     */
    private void openProductDetail(int productType) {
        Intent posDetailIntent = new Intent(SposManageStoreDetailActivity.this, SposManageProductDetailActivity.class);
        posDetailIntent.putExtra("storeId", storeId);
        posDetailIntent.putExtra("productType", productType);
        startActivity(posDetailIntent);
    }

    @Override
    protected void initParams() {
        storeId = getIntent().getStringExtra("storeId");
    }

    @Override
    protected void loadData() {
        loadStoreDetail();
    }

    @Override
    protected void initListener() {
        // Both rows share this activity as their listener, and onClick tells them apart by view
        // id.
        posEntry.setOnClickListener(SposManageStoreDetailActivity.this);

        bankEntry.setOnClickListener(SposManageStoreDetailActivity.this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorF7F9F9), ContextCompat.getColor(this, R.color.color535354), true);
        setTitleBar("门店详情", true);

        storeName = (TextView) findViewById(R.id.storeName);
        storeTitle = (TextView) findViewById(R.id.storeTitle);
        contactName = (TextView) findViewById(R.id.contactName);
        contactPhone = (TextView) findViewById(R.id.contactPhone);
        industryName = (TextView) findViewById(R.id.industryName);
        address = (TextView) findViewById(R.id.address);
        // This field is bound to the storeTerminalCount id.
        terminalCount = (TextView)findViewById(R.id.storeTerminalCount);
        scanTerminalCount = (TextView)findViewById(R.id.scanTerminalCount);
        storeAddress = (TextView)findViewById(R.id.storeAddress);

        posEntry = (LinearLayout) findViewById(R.id.posEntry);
        bankEntry = (LinearLayout) findViewById(R.id.bankEntry);

        photoRecycler = (RecyclerView) findViewById(R.id.photoRecycler);
        // Both grids use two columns and have nested scrolling turned off, so they do not scroll
        // on their own inside the parent layout.
        GridLayoutManager manager1 = new GridLayoutManager(this, 2);
        photoRecycler.setLayoutManager(manager1);
        photoRecycler.setNestedScrollingEnabled(false);

        otherRecycler = (RecyclerView) findViewById(R.id.otherRecycler);
        GridLayoutManager manager2 = new GridLayoutManager(this, 2);
        otherRecycler.setLayoutManager(manager2);
        otherRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // posEntry opens product type 1 and bankEntry opens type 0; a click from any other view
        // matches no case and has no effect.
        switch (view.getId()) {
            case R.id.posEntry:
                openProductDetail(1);
                break;
            case R.id.bankEntry:
                openProductDetail(0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spos_manage_store_detail;
    }
}
