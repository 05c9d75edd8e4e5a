/*
 * Lets the user pick a province, then a city, then a county from lists the server supplies, and
 * returns the choice to the caller as an AddrResult extra. loadAddrs fetches one level's list by
 * parent id, replaces the RecyclerView adapter and updates the header rows. Tapping an item stores
 * its id and name in that level's fields, then either loads the next level or, at level 3, calls
 * finishWithResult. These id/name fields are the shared state that finishWithResult reads and that
 * the header taps reload from. An empty list at any level ends the flow with whatever was chosen
 * so far.
 */
package com.mall.fanxun.view;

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

import app.adapter.AddrAdapter;
import app.net.callback.StringRequestListener;
import app.util.ActivityUtil;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAddrPCCActivity extends BaseAppCompatActivity implements View.OnClickListener {

	// 标题栏
	private LinearLayout layoutBack;

	LinearLayout layoutLoading;
	
	private RelativeLayout layoutProvince;
	RelativeLayout layoutCity;
	RelativeLayout layoutCounty;
	
	TextView tvProvince;
	TextView tvCity;
	
	ImageView arrowProvince;
	ImageView arrowCity;
	
	RecyclerView recyclerView;
	
	AddrAdapter adapter;
	List<Addr> addrs;
	
	/**
	 * Set from the "isHF" extra in initParams; it picks which of the two list endpoints loadAddrs
	 * calls.
	 */
	private boolean isHf = false;
	/**
	 * Each id/name pair stays "" until its level is picked, and finishWithResult sends them as
	 * they are, so levels never picked come back empty.
	 */
	String provinceId = "";
	String cityId = "";
	String countyId = "";
	
	String provinceName = "";
	String cityName = "";
	String countyName = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_addr_pcc;
	}

	@Override
	protected void initParams() {
		isHf = getIntent().getBooleanExtra("isHF", false);
	}

	@Override
	protected void loadData() {
		// Level 1 with parent id "0" loads the top-level list; the name is empty because there is
		// no parent to show in the header.
		loadAddrs(1, "0", "");
	}
	
	// level：1 省，2 市，3 区县
	final void loadAddrs(final int level, final String id, final String name) {
		// id is the parent region whose children are listed, and name is that parent's label,
		// which goes into the header row of the level above.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		String url;
		if (isHf) {
			url = "http://api.shop.example/polystone/public/area/hf/list";
		} else {
			url = "http://api.shop.example/polystone/public/area/list";
		}
		// The request is asynchronous, so level, id and name are final captures that the callbacks
		// read when the response arrives.
		ApiClient.getWithParams(this, "地址列表", url, params, new StringRequestListener() {

			@Override
			public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
				layoutLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void parser(HttpResponse<String> response) {
				String body = response.getBody();
				LogUtils.log("地址列表返回结果：" + body);
				ResultInfo info = ApiClient.parseResponse(ChooseAddrPCCActivity.this, body, false);
				// The loading view is hidden before the OK check, so it does not stay up after a
				// failed response; on failure the previous list stays on screen.
				layoutLoading.setVisibility(View.GONE);
				if (info.isOK() == false) {
					return;
				}
				
				// The click listener reads the field addrs at tap time, and the field is replaced
				// together with the adapter, so positions always index the list being shown.
				addrs = JsonUtils.parseArray(info.getData(), Addr[].class);
				// No children means there is no deeper level. For example, a city with no counties
				// returns the province and city with countyId and countyName left as "".
				if (ValidateUtils.isListEmpty(addrs)) {
					finishWithResult();
					return;
				}
				ChooseAddrPCCActivity.this.adapter = new AddrAdapter(ChooseAddrPCCActivity.this, addrs);
				recyclerView.setAdapter(adapter);
				adapter.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						Addr addr = addrs.get(position);
						// Example: a tap at level 2 stores the city, and then loadAddrs(3, cityId,
						// cityName) lists its counties.
						if (level == 1) {
							provinceId = addr.getId();
							provinceName = addr.getName();
						} else if (level == 2) {
							cityId = addr.getId();
							cityName = addr.getName();
						} else if (level == 3) {
							countyId = addr.getId();
							countyName = addr.getName();
						}
						if (level >= 3) {
							finishWithResult();
						} else {
							loadAddrs(level + 1, addr.getId(), addr.getName());
						}
					}
				});
				
				// Header state per level: level 1 shows the prompt and hides the city and county
				// rows; level 2 puts the chosen province name in its row and prompts for a city;
				// level 3 puts the city name in and reveals the county row.
				if (level == 1) {
					tvProvince.setText("请选择");
					layoutCity.setVisibility(View.GONE);
					layoutCounty.setVisibility(View.GONE);
					arrowProvince.setVisibility(View.VISIBLE);
				} else if (level == 2) {
					tvProvince.setText(name);
					tvCity.setText("请选择");
					layoutCity.setVisibility(View.VISIBLE);
					layoutCounty.setVisibility(View.GONE);
					
					arrowProvince.setVisibility(View.GONE);
					arrowCity.setVisibility(View.VISIBLE);
				} else if (level == 3) {
					tvCity.setText(name);
					layoutCounty.setVisibility(View.VISIBLE);
					
					arrowCity.setVisibility(View.GONE);
					arrowProvince.setVisibility(View.GONE);
				}
			}
			
		});
	}

	@Override
	protected void initListener() {
		layoutBack.setOnClickListener(this);
		// Only the province and city rows react to taps; the county row has no listener.
		layoutProvince.setOnClickListener(this);
		layoutCity.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		ActivityUtil.setTransparentStatus(this);
		
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
		
		layoutProvince = (RelativeLayout) findViewById(R.id.layout_province);
		layoutCity = (RelativeLayout) findViewById(R.id.layout_city);
		layoutCounty = (RelativeLayout) findViewById(R.id.layout_county);
		
		tvProvince = (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		
		arrowProvince = (ImageView) findViewById(R.id.arrow_province);
		arrowCity = (ImageView) findViewById(R.id.arrow_city);
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_province:
			// Restarts from the top-level list; the stored city and county fields are not cleared
			// here.
			loadAddrs(1, "0", "");
			break;
			
		case R.id.layout_city:
			// Reloads the city list for the stored province and sets the province row back to that
			// name.
			loadAddrs(2, provinceId, provinceName);
			break;
		case R.id.layout_back:
			closeWithAnimation();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key behaves like the back button: it closes without calling setResult.
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Packs all six fields into an AddrResult under "addrResult" with RESULT_OK, then closes.
	 */
	final void finishWithResult() {
		AddrResult addrResult = new AddrResult();
		addrResult.setProvinceId(provinceId);
		addrResult.setProvinceName(provinceName);
		addrResult.setCityId(cityId);
		addrResult.setCityName(cityName);
		addrResult.setCountyId(countyId);
		addrResult.setCountyName(countyName);
		
		Intent data = new Intent();
		data.putExtra("addrResult", addrResult);
		setResult(RESULT_OK, data);
		
		closeWithAnimation();
	}

	private void closeWithAnimation() {
		finish();
		// No enter animation; the closing screen slides out to the right.
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
