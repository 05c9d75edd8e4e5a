/*
 * Lets the user walk down province, city and county lists fetched from the server, then returns
 * the chosen ids and names to the caller as an AddrResult. Each loadAddrList call sends a parent
 * id, with "0" for the top level, and gives the reply to an AddrLoadCallback that knows which
 * level it asked for. That callback shows the list and changes the rows for that level.
 * AddrItemClickListener writes the tapped entry into the activity's id and name fields for that
 * level, then either loads the next level or returns. Both nested classes read and write the
 * activity's fields as their shared selection state.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Addr;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import app.adapter.AddrAdapter;

import app.net.callback.StringRequestListener;
import listener.OnItemClickListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * 商户进件-选择地址
 *
 */
public class SposEntryChooseAddrActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;

    LinearLayout loadingLayout;     //加载进度

    private RelativeLayout provinceRow;     //省选择

    RelativeLayout cityRow;                 //市选择

    RelativeLayout countyRow;               //县选择

    TextView provinceText;                  //省份

    TextView cityText;                      //市县

    ImageView provinceArrowIcon;            //省份箭头图标

    ImageView cityArrowIcon;                //市箭头图标

    RecyclerView addrList;                  //地址列表

    /**
     * Filled one level at a time by AddrItemClickListener; tapping the province row clears only
     * the city and county values.
     */
    String provinceId = "", cityId = "", countyId = "";

    String provinceName = "", cityName = "", countyName = "";

    /**
     * Holds the list now on screen; click positions index into it, and each successful load
     * replaces it together with the adapter.
     */
    List<Addr> addrData;

    AddrAdapter addrAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_choose_addr;
    }

    @Override
    protected void loadData() {

        // Starts at level 1 with parent id "0" to fetch the provinces.
        loadAddrList(1,"0","");
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        provinceRow.setOnClickListener(this);
        cityRow.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.back_btn);
        loadingLayout = findViewById(R.id.loading_layout);
        provinceRow = findViewById(R.id.province_row);
        cityRow = findViewById(R.id.city_row);
        countyRow = findViewById(R.id.county_row);
        provinceText = findViewById(R.id.province_text);
        cityText = findViewById(R.id.city_text);
        provinceArrowIcon = findViewById(R.id.province_arrow_icon);
        cityArrowIcon = findViewById(R.id.city_arrow_icon);
        addrList = findViewById(R.id.addr_list);
        addrList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finishPage();
                break;
            case R.id.province_row:
                // The city and county picked before would not match a new province, so they are
                // cleared before the province list reloads.
                cityId = "";
                cityName = "";
                countyId = "";
                countyName = "";
                loadAddrList(1,"0","");
                break;
            case R.id.city_row:
                // The city row is only shown after a level 2 load, which comes after a province
                // tap, so provinceId is already set here.
                loadAddrList(2,provinceId,provinceName);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键监听
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Finishes without calling setResult, so the caller gets no addrResult extra.
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the parent id goes to the server; level and name stay in the callback so the reply can
     * be handled for its level, e.g. tapping province P calls loadAddrList(2, P's id, P's name) to
     * fetch P's cities.
     */
    final void loadAddrList(int level,String id,String name){
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id", id);

        ApiClient.getWithParams(this,"\u5730\u5740\u5217\u8868", "http://api.mall.example/polystone/public/area/list", requestParams, new AddrLoadCallback(this,level,name));
    }

    /**
     * The caller reads the selection from the "addrResult" extra. Fields not reached are returned
     * empty.
     */
    final void returnResult(){
        AddrResult addrResult = new AddrResult();
        addrResult.setProvinceId(provinceId);
        addrResult.setProvinceName(provinceName);
        addrResult.setCityId(cityId);
        addrResult.setCityName(cityName);
        addrResult.setCountyId(countyId);
        addrResult.setCountyName(countyName);

        Intent intent=new Intent();
        intent.putExtra("addrResult",addrResult);
        this.setResult(RESULT_OK,intent);
        finishPage();
    }

    /**
     * Shared by the back button, the back key and returnResult so that every exit plays the same
     * closing animation.
     */
    private void finishPage(){
        finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    /**
     * Static, so it holds the activity only through its explicit field. level decides which rows
     * the reply updates and which selection fields a tap fills; name is the parent entry's name,
     * shown in that level's row.
     */
    private static class AddrLoadCallback extends StringRequestListener{

        final SposEntryChooseAddrActivity activity;

        final int level;

        final String name;

        AddrLoadCallback(SposEntryChooseAddrActivity activity, int level, String name) {
            this.activity = activity;
            this.level = level;
            this.name = name;
        }

        @Override
        public void onSuccess(HttpResponse<String> httpResponse) {
            String retInfo = httpResponse.getBody();
            LogUtils.log("\u5730\u5740\u5217\u8868\u8fd4\u56de\u7ed3\u679c\uff1a" + retInfo);

            ResultInfo responseJson = ApiClient.parseResponse(activity,retInfo,false);

            // On a failed result the list stays as it was, and the loading layer is hidden.
            activity.loadingLayout.setVisibility(View.GONE);
            if (!responseJson.isOK()){
                return;
            }
            activity.addrData = JsonUtils.parseArray(responseJson.getData(),Addr[].class);
            // An empty child list means the last tapped area has no further level, so the current
            // selection is returned. A city with no counties comes back with empty county fields;
            // an empty province list returns everything empty.
            if (ValidateUtils.isListEmpty(activity.addrData)){
                activity.returnResult();
                return;
            }
            activity.addrAdapter = new AddrAdapter(activity,activity.addrData);
            activity.addrList.setAdapter(activity.addrAdapter);
            // The listener gets this callback so a tap knows which level its list belongs to.
            activity.addrAdapter.setOnItemClickListener(new AddrItemClickListener(this));

            // Level 1 shows only the province row with its prompt. Level 2 puts the chosen
            // province name in that row and shows the city row. Level 3 puts the city name in the
            // city row, shows the county row and hides both arrows.
            switch (level){
                case 1:
                    activity.provinceText.setText("\u8bf7\u9009\u62e9");
                    activity.cityRow.setVisibility(View.GONE);
                    activity.countyRow.setVisibility(View.GONE);
                    activity.provinceArrowIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    activity.provinceText.setText(name);
                    activity.cityText.setText("\u8bf7\u9009\u62e9");
                    activity.cityRow.setVisibility(View.VISIBLE);
                    activity.countyRow.setVisibility(View.GONE);
                    activity.provinceArrowIcon.setVisibility(View.GONE);
                    activity.cityArrowIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    activity.cityText.setText(name);
                    activity.countyRow.setVisibility(View.VISIBLE);
                    activity.provinceArrowIcon.setVisibility(View.GONE);
                    activity.cityArrowIcon.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
            // Shown while the request runs; onSuccess hides it again.
            activity.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private static class AddrItemClickListener implements OnItemClickListener{

        final AddrLoadCallback callback;

        AddrItemClickListener(AddrLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The position matches addrData because the adapter was built from that same list.
            Addr addr = callback.activity.addrData.get(position);

            int level = callback.level;
            if (level == 1){
                callback.activity.provinceId = addr.getId();
                callback.activity.provinceName = addr.getName();
            } else if (level == 2){
                callback.activity.cityId = addr.getId();
                callback.activity.cityName = addr.getName();
            } else if (level == 3){
                callback.activity.countyId = addr.getId();
                callback.activity.countyName = addr.getName();
            }
            // Level 3 is the deepest, so a county tap returns at once. Otherwise the children of
            // the tapped entry are fetched, e.g. a city tap at level 2 calls loadAddrList(3, the
            // city's id, the city's name).
            if (level >= 3){
                callback.activity.returnResult();
                return;
            }
            callback.activity.loadAddrList(level + 1, addr.getId(),addr.getName());
        }
    }
}
