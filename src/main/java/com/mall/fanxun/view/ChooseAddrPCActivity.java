/*
 * A two-level picker for province and then city that returns the chosen ids and names as an
 * AddrResult. loadAddrList fetches the children of a parent id, starting from root "0", from one
 * of two list endpoints chosen by the "isHF" extra. It then rebuilds the adapter and, on a tap,
 * either records the choice and loads the next level or returns. The province and city fields are
 * the shared state that returnResult packages. Reset reloads level 1 without clearing those
 * fields.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.AddrAdapter;
import app.net.callback.StringRequestListener;
import listener.OnItemClickListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ActivityUtil;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

public class ChooseAddrPCActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	LinearLayout loadingLayout;
	private RelativeLayout resetLayout;
	
	RelativeLayout selectedLayout;
	TextView titleText;
	ImageView arrowImage;
	RecyclerView recyclerView;
	
	//地址列表
	List<Addr> addrList;
	AddrAdapter adapter;

	private boolean isHF=false;
	String provinceId="";
	String cityId="";
	String provinceName="";
	String cityName="";

	private void exitActivity() {
		finish();
		overridePendingTransition(0, R.anim.activity_slide_right_out);
	}
	
	/**
	 * level is 1 for provinces and 2 for cities, and name is the parent's name, used as the title
	 * at level 2. For example, tapping province id "11" stores it and calls loadAddrList(2, "11",
	 * its name). Tapping a city in that list then stores the city and returns. If a province has
	 * no cities, the result is returned with an empty cityId.
	 */
	final void loadAddrList(final int level,String id,final String name){
		//请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		//请求网络
		ApiClient.getWithParams(this, "地址列表", isHF?"http://api.shop.example/service/public/area/hf/list":"http://api.shop.example/service/public/area/list", params, new StringRequestListener() {
			@Override
			public void onSuccess(HttpResponse<String> response) {
				String content=response.getBody();
				LogUtils.log("地址列表返回结果："+content);
				//解析报文
				ResultInfo result= ApiClient.parseResponse(ChooseAddrPCActivity.this, content, false);
				// The spinner is hidden before the OK check, so a failed response does not leave
				// it showing. The previous list stays in place.
				loadingLayout.setVisibility(View.GONE);
				if (!result.isOK()) return;
				
				// The click listener reads this field when tapped, so positions always index into
				// the newest list.
				addrList= JsonUtils.parseList(result.getData(), Addr[].class);
				if(ValidateUtils.isListEmpty(addrList)){
					//直接返回结果（说明没有下级地址）
					returnResult();
				}else{
					//构建数据适配器
					adapter=new AddrAdapter(ChooseAddrPCActivity.this, addrList);
					recyclerView.setAdapter(adapter);
					adapter.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							Addr addr=addrList.get(position);
							if(level==1){
								provinceId=addr.getId();
								provinceName=addr.getName();
							}else if(level==2){
								cityId=addr.getId();
								cityName=addr.getName();
							}
							//返回
							if(level>=2){
								returnResult();
								return;
							}
							//加载下级地址
							loadAddrList(level+1,addr.getId(),addr.getName());
						}
					});
					// Level 1 hides the selected-province row. Level 2 shows it and titles the
					// list with the province name.
					if(level==1){
						titleText.setText("请选择");
						selectedLayout.setVisibility(View.GONE);
						arrowImage.setVisibility(View.VISIBLE);
					}else if(level==2){
						titleText.setText(name);
						selectedLayout.setVisibility(View.VISIBLE);
						arrowImage.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Fields that were never selected stay "", so the caller receives empty strings for them.
	 */
	final void returnResult(){
		AddrResult addrResult=new AddrResult();
		addrResult.setProvinceId(provinceId);
		addrResult.setProvinceName(provinceName);
		addrResult.setCityId(cityId);
		addrResult.setCityName(cityName);
		//返回结果
		Intent result_it = new Intent();
		result_it.putExtra("addrResult", addrResult);
		setResult(RESULT_OK, result_it);
		//退出页面
		exitActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_addr;
	}

	@Override
	protected void initParams() {
		// The flag chosen here selects the endpoint for every level of this screen.
		isHF=getIntent().getBooleanExtra("isHF", false);
	}

	@Override
	protected void loadData() {
		loadAddrList(1, "0", "");
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		//重新加载地址列表
		resetLayout.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		ActivityUtil.setupStatusBar(this);
		backLayout = (LinearLayout) findViewById(R.id.closeLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		resetLayout = (RelativeLayout) findViewById(R.id.resetLayout);
		selectedLayout = (RelativeLayout) findViewById(R.id.selectedLayout);
		titleText = (TextView) findViewById(R.id.titleText);
		arrowImage = (ImageView) findViewById(R.id.arrowImage);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.closeLayout:
			exitActivity();
			break;
		case R.id.resetLayout:
			// The previous province and city values remain until a new tap overwrites them.
			loadAddrList(1, "0", "");
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// Back exits with the slide animation without calling setResult, so the caller receives
		// RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, evt);
	}

}
