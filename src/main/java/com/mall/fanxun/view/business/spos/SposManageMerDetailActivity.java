/*
 * Fetches one merchant's details from the server using the ID in the "merId" extra, and fills text
 * views and images from the response. initParams stores the ID in merchantId, and loadData sends
 * the request with it, so initParams must run first. Pictures in the response are sorted by
 * resourceType: type 4 loads into the ID-card front image, type 5 into the back image, and type 1
 * pictures are collected into a two-column grid. Pictures of any other type are ignored.
 */
package com.mall.fanxun.view.business.spos;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.SposDetailPic;
import com.mall.fanxun.entity.SposMerDetail;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.DetailPicAdapter;
import app.image.ImageLoader;

public class SposManageMerDetailActivity extends BaseAppCompatActivity {
    
    private String merchantId;

    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;

    private TextView licenseNameView;
    private TextView companyNameView;
    private TextView legalPersonView;
    private TextView idNumberView;
    private TextView expireDateView;
    private TextView addressView;

    private RecyclerView imagesRecycler;

    // 获取商户详情
    private void loadMerchantDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", merchantId);

        ApiClient.getWithParams(this, "商户详情", "http://203.0.113.10:36742/merchant/info", params,
                new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resp = response.getBody();
                LogUtils.log("商户详情返回结果：" + resp);

                ResultInfo resultInfo = ApiClient.parseResponse(SposManageMerDetailActivity.this, resp, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                // Parses the data field into SposMerDetail; a null result stops here and leaves
                // every view unfilled.
                SposMerDetail merData = JsonUtils.fromJson(resultInfo.getData(), SposMerDetail.class);

                if (merData == null) {
                    return;
                }

                licenseNameView.setText(merData.getBseLiceNm());

                // The company name view shows the same getBseLiceNm value as the license name view
                // above.
                companyNameView.setText(merData.getBseLiceNm());
                legalPersonView.setText(merData.getCrpNm());
                idNumberView.setText(merData.getCrpIdNo());
                expireDateView.setText(merData.getCrpExpDt());
                addressView.setText(merData.getMercAdds());

                // 相关图片
                List<SposDetailPic> imageList = merData.getImages();
                List<SposDetailPic> picList = new ArrayList<>();
                
                // When several pictures share type 4 or 5, each one loads into the same ImageView
                // in turn.
                for (SposDetailPic pic : imageList) {
                    if (pic.getResourceType() == 4) {
                        ImageLoader.with(SposManageMerDetailActivity.this)
                                .load(pic.getResourceUrl())
                                .into(idCardFrontImage);

                    } else if (pic.getResourceType() == 5) {
                        ImageLoader.with(SposManageMerDetailActivity.this)
                                .load(pic.getResourceUrl())
                                .into(idCardBackImage);

                    } else if (pic.getResourceType() == 1) {
                        picList.add(pic);
                    }
                }
                
                // The grid gets an adapter only when at least one type-1 picture exists; otherwise
                // the recycler stays empty.
                if (!ValidateUtils.isListEmpty(picList)) {
                    DetailPicAdapter picAdapter = new DetailPicAdapter(SposManageMerDetailActivity.this, picList);
                    imagesRecycler.setAdapter(picAdapter);
                }

            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_manage_mer_detail;
    }

    @Override
    protected void initParams() {
        merchantId = getIntent().getStringExtra("merId");
    }

    @Override
    protected void loadData() {
        loadMerchantDetail();
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorThird), ContextCompat.getColor(this, R.color.colorPrimaryDeep), true);
        setTitleBar("商户详情", true);

        licenseNameView = findViewById(R.id.license_name);
        
        companyNameView = findViewById(R.id.company_name);
        legalPersonView = findViewById(R.id.legal_person);
        idNumberView = findViewById(R.id.id_number);
        expireDateView = findViewById(R.id.expire_date);
        addressView = findViewById(R.id.address);

        idCardFrontImage = findViewById(R.id.idcard_front_img);
        idCardBackImage = findViewById(R.id.idcard_back_img);

        imagesRecycler = findViewById(R.id.images_recycler);
        // Lays the type-1 pictures out two per row, with nested scrolling turned off for the grid.
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        imagesRecycler.setNestedScrollingEnabled(false);
    }
}
