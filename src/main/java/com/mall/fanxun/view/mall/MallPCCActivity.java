/*
 * Lets the user pick a province, then a city, then a county, and returns the choice to the calling
 * activity. Each level comes from a GET request whose pid parameter is the parent area's id; "0"
 * fetches the provinces. Tapping a list item saves that level's id and name into the shared
 * fields, then requests the next level with the item's id. A pick at level 3, or any level that
 * comes back empty, ends the flow through submitResult. That packs all six fields into an
 * AddrResult, sets RESULT_OK and finishes.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.Addr;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.AddrAdapter;
import listener.OnItemClickListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

public class MallPCCActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;
    LinearLayout loadingLayout;
    private RelativeLayout provinceRow;
    TextView provinceText;
    ImageView provinceArrow;
    RelativeLayout cityRow;
    TextView cityText;
    ImageView cityArrow;
    RelativeLayout countyRow;
    RecyclerView addrList;

    /**
     * Holds the list from the latest successful load; the item click handler reads it at click
     * time.
     */
    List<Addr> addrs;
    AddrAdapter addrAdapter;
    /**
     * Unselected levels stay as empty strings, so a result that ends early returns "" for the
     * missing ids and names.
     */
    String provinceId = "";
    String cityId = "";
    String countyId = "";
    String provinceName = "";
    String cityName = "";
    String countyName = "";


    @Override
    protected int getLayoutId() {
        return R.layout.mall_pcc_activity;
    }

    @Override
    protected void initView() {
        backButton = (LinearLayout) findViewById(R.id.backButton);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        provinceRow = (RelativeLayout) findViewById(R.id.provinceRow);
        cityRow = (RelativeLayout) findViewById(R.id.cityRow);
        countyRow = (RelativeLayout) findViewById(R.id.countyRow);
        provinceText = (TextView) findViewById(R.id.provinceText);
        cityText = (TextView) findViewById(R.id.cityText);
        provinceArrow = (ImageView) findViewById(R.id.provinceArrow);
        cityArrow = (ImageView) findViewById(R.id.cityArrow);
        addrList = (RecyclerView) findViewById(R.id.addrList);
        addrList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        provinceRow.setOnClickListener(this);
        cityRow.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Starts at the province level; "0" is the pid that the top level is requested with.
        loadAreas(1, "0", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                closeActivity();
                break;
            case R.id.provinceRow:
                // Tapping the province row restarts from the province list; the saved ids stay
                // until a new province is picked.
                loadAreas(1, "0", "");
                break;
            case R.id.cityRow:
                // Reloads the cities of the saved province so the user can pick another city.
                loadAreas(2, provinceId, provinceName);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                return true;
        }

        // Back closes with the same exit animation as the back button. Other keys get the
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    // level: 1 = province, 2 = city, 3 = county
    final void loadAreas(final int level, String pid, final String parentName) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        ApiClient.getWithParams(this, "地址列表", "http://api.shop.example/polystone/mall/public/h5/cart/area/list", params, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();

                LogUtils.log("地址列表返回结果：" + json);
                // Parsed before the loading view is hidden, but the hide runs whether or not the
                // result is OK.
                ResultInfo resultInfo = ApiClient.parseResponse(MallPCCActivity.this, json, false);

                loadingLayout.setVisibility(View.GONE);

                // If the result is not OK, the current list and header rows stay as they are.
                if (!resultInfo.isOK()) {
                    return;
                }

                addrs = JsonUtils.parseArray(resultInfo.getData(), Addr[].class);

                // An empty level means the parent has no children. For example, a city with no
                // counties submits at once with countyId and countyName still "".
                if (ValidateUtils.isListEmpty(addrs)) {
                    submitResult();
                    return;
                }

                addrAdapter = new AddrAdapter(MallPCCActivity.this, addrs);
                addrList.setAdapter(addrAdapter);
                // Each load makes a new adapter and listener, so level, captured as final here,
                // always matches the list shown.
                addrAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        Addr addr = addrs.get(pos);

                        if (level == 1) {
                            provinceId = addr.getId();
                            provinceName = addr.getName();
                            // Choosing a province clears any city and county from an earlier pass,
                            // so a stale child never goes with a new parent.
                            cityId = "";
                            cityName = "";
                            countyId = "";
                            countyName = "";
                        } else if (level == 2) {
                            cityId = addr.getId();
                            cityName = addr.getName();
                        } else if (level == 3) {
                            countyId = addr.getId();
                            countyName = addr.getName();
                        }

                        // Trace: province "11" gives loadAreas(2, "11", its name); picking a city
                        // gives loadAreas(3, cityId, cityName); picking a county reaches
                        // submitResult.
                        if (level >= 3) {
                            submitResult();
                        }
                        else {
                            loadAreas(level + 1, addr.getId(), addr.getName());
                        }
                    }
                });

                // The header rows show the path so far. At level 2 the province row shows the
                // chosen province name, and at level 3 the city row shows the chosen city.
                if (level == 1) {
                    provinceText.setText("请选择");
                    cityRow.setVisibility(View.GONE);
                    countyRow.setVisibility(View.GONE);
                    provinceArrow.setVisibility(View.VISIBLE);
                } else if (level == 2) {
                    // parentName is the item just picked at level 1, passed in by the click
                    // handler or from provinceName when the city row is tapped.
                    provinceText.setText(parentName);
                    cityText.setText("请选择");
                    cityRow.setVisibility(View.VISIBLE);
                    countyRow.setVisibility(View.GONE);

                    provinceArrow.setVisibility(View.GONE);
                    cityArrow.setVisibility(View.VISIBLE);
                } else if (level == 3) {
                    cityText.setText(parentName);
                    countyRow.setVisibility(View.VISIBLE);

                    provinceArrow.setVisibility(View.GONE);
                    cityArrow.setVisibility(View.GONE);
                }
            }
        });
    }

    private void closeActivity() {
        finish();

        // Must follow finish() to take effect. 0 gives the next screen no enter animation, while
        // this one leaves with the right_out animation.
        overridePendingTransition(0, R.anim.right_out);
    }

    final void submitResult() {
        AddrResult addrResult = new AddrResult();
        addrResult.setProvinceId(provinceId);
        addrResult.setProvinceName(provinceName);
        addrResult.setCityId(cityId);
        addrResult.setCityName(cityName);
        addrResult.setCountyId(countyId);
        addrResult.setCountyName(countyName);

        Intent intent = new Intent();
        // putExtra with a custom object compiles only if AddrResult is Parcelable or Serializable;
        // the caller reads it back under the key "addrResult".
        intent.putExtra("addrResult", addrResult);

        // Set before closeActivity() calls finish(), so the result is delivered to the caller.
        setResult(RESULT_OK, intent);

        closeActivity();
    }
}
