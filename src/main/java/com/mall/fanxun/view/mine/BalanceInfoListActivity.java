/*
 * Shows a paged list of balance entries together with income and expense totals, narrowed by a
 * category, an income or expense direction and a date range. The filter fields are shared state:
 * `loadDetails` and `loadTotals` read them to build their request parameters, so every change to
 * them is followed by calling both methods. `initParams` fills the range with the current month
 * before `loadData` makes the first requests. The date picker (request code 301) and the filter
 * popup's confirm button (through `applyFilter`) are the two ways those fields change. `pageNum`
 * and `balanceDetails` track paging of the list only.
 */
package com.mall.fanxun.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.BalanceDetail;
import com.mall.fanxun.entity.BalanceInfoTypeFliter;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import android.animation.ObjectAnimator;

import app.adapter.BalanceDetailAdapter;
import app.adapter.BalanceFilterAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;
import listener.OnItemClickListener;
import dialog.DialogUtils;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 余额明细
 */

public class BalanceInfoListActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private XRecyclerView balanceList;
	private LinearLayout filterLayout;
	private LinearLayout dateLayout;
	private ImageView upArrow;
	private ImageView downArrow;
	private TextView dateLabel;
	private TextView expenseText;
	private TextView incomeText;

	/**
	 * 1-based page number of the list request: reset to 1 on every load that is not a load-more,
	 * incremented before a load-more, and decremented again when that load-more fails.
	 */
	private int pageNum=1;
	/**
	 * Request filters shared by both loaders; a blank value means the parameter is left out, and
	 * the two time values are only sent as a pair.
	 */
	private String fromType="";
	private String billType="";
	private String tradeType="";
	private String startTime="";
	private String endTime="";

	private PopupWindow filterPopup;
	private RecyclerView typeRecyclerView;
	private RecyclerView directionRecyclerView;
	private BalanceFilterAdapter typeAdapter;
	private BalanceFilterAdapter directionAdapter;
	/**
	 * Last confirmed filter lists, taken from the adapters in applyFilter; showFilterPopup builds
	 * fresh copies of their entries, so taps in a popup dismissed without confirming only change
	 * those copies.
	 */
	private List<BalanceInfoTypeFliter> selectedTypes;
	private List<BalanceInfoTypeFliter> selectedDirections;
	/**
	 * Backs the list adapter: replaced by a non-empty first page, appended to by later pages.
	 */
	private List<BalanceDetail> balanceDetails;
	private BalanceDetailAdapter balanceDetailAdapter;


	@Override
	protected int getLayoutId() {
		return R.layout.layout_integral_details;
	}


	@Override
	protected void initView() {
		//设置状态栏
		setStatusBar(ContextCompat.getColor(BalanceInfoListActivity.this,R.color.color_ee4f38),
				ContextCompat.getColor(BalanceInfoListActivity.this,R.color.white),true);

		backLayout= (LinearLayout) findViewById(R.id.back_layout);
		filterLayout= (LinearLayout) findViewById(R.id.filter_layout);
		dateLayout= (LinearLayout) findViewById(R.id.date_layout);
		upArrow= (ImageView) findViewById(R.id.up_arrow_image);
		downArrow= (ImageView) findViewById(R.id.down_arrow_image);
		dateLabel= (TextView) findViewById(R.id.date_label);
		expenseText= (TextView) findViewById(R.id.expense_text);
		incomeText= (TextView) findViewById(R.id.income_text);

		loadingLayout= (LinearLayout) findViewById(R.id.loading_layout);
		retryLayout= (LinearLayout) findViewById(R.id.retry_layout);
		balanceList= (XRecyclerView) findViewById(R.id.balance_list);
		// Only the layout manager is set here; an adapter is attached once a non-empty first page
		// arrives.
		balanceList.setLayoutManager(new LinearLayoutManager(this));
	}


	@Override
	protected void initParams() {
		//使用当前时间设置查询时间范围
		setMonthRange(new Date());
	}


	@Override
	protected void loadData() {
		// Both requests run independently with the same filters; the totals cover the whole
		// filtered range, not just the loaded pages.
		loadDetails(false,false);
		loadTotals();
	}


	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		retryLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);

		// A refresh waits one second before reloading page 1; refresh=true keeps the spinner and
		// retry layout hidden so the current list stays on screen.
		balanceList.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				//刷新
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						loadDetails(true,false);
						loadTotals();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				//加载更多
				loadDetails(false,true);
				loadTotals();
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_layout:
				//点击返回
				finish();
				break;
			case R.id.retry_layout:
				//重新加载
				loadDetails(false,false);
				loadTotals();
				break;
			// The popup's confirm button is registered with this same listener in showFilterPopup,
			// so its click arrives here.
			case R.id.filter_layout://筛选
				showFilterPopup();
				break;
			case R.id.date_layout:
				//选择时间
				startActivityForResult(new Intent(BalanceInfoListActivity.this,BalanceInfoTimeActivity.class),301);
				break;
			case R.id.confirm_button://确认筛选
				filterPopup.dismiss();
				applyFilter();
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results are ignored; on RESULT_OK the extras are read without a null check.
		if (requestCode == 301 && resultCode == RESULT_OK) {
			//选择时间后的返回数据
			Bundle bundle=data.getExtras();
			String start=bundle.getString("startTime","");
			String end=bundle.getString("endTime","");
			LogUtils.log("选择返回的startTime:"+start);
			LogUtils.log("选择返回的endTime:"+end);
			// If either value is empty, the range falls back to the current month.
			if (!"".equals(start) && !"".equals(end)) {
				// Equal values of at most seven characters are read as a yyyy-MM month; everything
				// else is parsed as yyyy-MM-dd days.
				if (start.equals(end) && (start.length()<=7)) {
					//按月选择
					LogUtils.log("按月选择");
					SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM", Locale.CHINA);
					Date date=DateUtil.parseDate(formatter,start);
					dateLabel.setText(start);
					setMonthRange(date);
				}else {
					//按日选择
					if (start.equals(end)) {
						LogUtils.log("按日选择，开始日期和结束日期一样");
						dateLabel.setText(start);
					}else {
						LogUtils.log("按日选择，开始日期和结束日期不同");
						dateLabel.setText(start+" 至 "+end);
					}
					SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
					Date fromDate=DateUtil.parseDate(formatter,start);
					Date toDate=DateUtil.parseDate(formatter,end);
					setDateRange(fromDate,toDate);
				}
			}else {
				//按月选择或者按日选择清空
				LogUtils.log("清空按月选择或者清空按日选择");
				dateLabel.setText("本月");
				setMonthRange(new Date());
			}
			// Any range change reloads from page 1 and refreshes the totals.
			loadDetails(false,false);
			loadTotals();
		}
	}


	/**
	 * 获取明细列表
	 * @param refresh 是否下拉刷新
	 * @param loadMore 是否上拉加载
	 */
	private void loadDetails(boolean refresh,final boolean loadMore) {

		// Returns before touching any view, so loading indicators and pull states are left
		// unchanged.
		if (!AgentNavigator.isLoggedIn(this)) {
			//没有登录返回
			return;
		}

		if (!NetworkUtils.isNetworkConnected(this)) {
			//无网络返回
			ToastUtils.showShortToast(this, "无网络连接");
			//取消掉下拉刷新、上拉加载；隐藏ProgressBar
			loadingLayout.setVisibility(View.GONE);
			// The retry layout is only shown for a plain load; a failed refresh or load-more just
			// ends the gesture and keeps the existing list.
			if (!loadMore && !refresh) {
				retryLayout.setVisibility(View.VISIBLE);
			}
			balanceList.refreshComplete();
			balanceList.loadMoreComplete();
			return;
		}

		if (loadMore) {
			pageNum++;
		}else {
			pageNum=1;
			//设置上拉加载
			balanceList.setNoMore(false);
		}

		Map<String,String> map=new HashMap<>();
		map.put("pageNum",String.valueOf(pageNum));
		// The page size is fixed at 50 entries.
		map.put("pageSize",String.valueOf(50));

		//可选参数
		if (!ValidateUtils.isBlank(fromType)) {
			map.put("fromType",fromType);
		}

		if (!ValidateUtils.isBlank(billType)) {
			map.put("billType",billType);
		}

		if (!ValidateUtils.isBlank(tradeType)) {
			map.put("tradeType",tradeType);
		}

		if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
			map.put("startTime",startTime);
			map.put("endTime",endTime);
		}

		ApiClient.postWithParams(BalanceInfoListActivity.this, "余额明细列表",
				"https://api.shop.example/polystone/personal/balance/list/new",map,new StringRequestListener() {

					@Override
					public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
						// The full-screen spinner is only used for plain loads, not for pull
						// gestures.
						if (!loadMore && !refresh) {
							loadingLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(HttpResponse<String> response) {
						// Rolls back the page step, e.g. a failed request for page 3 sets pageNum
						// back to 2, so the next load-more asks for page 3 again.
						if (loadMore) {
							pageNum--;
						}else if (!refresh) {
							retryLayout.setVisibility(View.VISIBLE);
						}
						loadingLayout.setVisibility(View.GONE);
						//取消掉下拉刷新、上拉加载
						balanceList.refreshComplete();
						balanceList.loadMoreComplete();
					}

					@Override
					public void parser(HttpResponse<String> response) {
						//隐藏ProgressBar
						loadingLayout.setVisibility(View.GONE);
						retryLayout.setVisibility(View.GONE);
						//取消掉下拉刷新、上拉加载
						balanceList.refreshComplete();
						balanceList.loadMoreComplete();
						String result=response.getBody();
						LogUtils.logInfo("余额明细列表返回结果："+result);
						ResultInfo resultInfo=ApiClient.parseResponse(BalanceInfoListActivity.this,result,false);
						// A failure reported in the response body also undoes a load-more's page
						// step; the retry layout has already been hidden above.
						if (!resultInfo.isOK()) {
							if (loadMore) {
								pageNum--;
							}
							return;
						}
						JSONObject jsonObject=JsonUtils.toJsonObject(resultInfo.getData());
						if (jsonObject == null) {
							return;
						}
						List<BalanceDetail> list=JsonUtils.parseArray(jsonObject.optString("list"),BalanceDetail[].class);
						// On a first-page load a non-empty page replaces the data and installs a
						// new adapter; an empty page hides the list entirely.
						if (!loadMore) {
							if (!ValidateUtils.isListEmpty(list)) {
								balanceDetails = list;
								balanceDetailAdapter = new BalanceDetailAdapter(BalanceInfoListActivity.this, balanceDetails);
								balanceList.setAdapter(balanceDetailAdapter);
								balanceList.setVisibility(View.VISIBLE);
							}else {
								balanceList.setVisibility(View.GONE);
							}
						}else {
							// On a load-more, an empty page marks the end of the list; this lasts
							// until the next non-load-more call resets it. Non-empty pages are
							// appended to the list created by an earlier first-page load.
							if (!ValidateUtils.isListEmpty(list)) {
								balanceDetails.addAll(list);
								balanceDetailAdapter.notifyDataSetChanged();
							}else {
								balanceList.setNoMore(true);
							}
						}
					}
		});
	}


	/**
	 * 获取总收入、总支出
	 */
	private void loadTotals() {

		// Uses the same filters as the list but no paging parameters.
		Map<String,String> map=new HashMap<>();

		//可选参数
		if (!ValidateUtils.isBlank(fromType)) {
			map.put("fromType",fromType);
		}

		if (!ValidateUtils.isBlank(billType)) {
			map.put("billType",billType);
		}

		if (!ValidateUtils.isBlank(tradeType)) {
			map.put("tradeType",tradeType);
		}

		if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
			map.put("startTime",startTime);
			map.put("endTime",endTime);
		}

		ApiClient.postWithParams(BalanceInfoListActivity.this, "余额收入支出汇总",
				"https://api.shop.example/polystone/personal/balance/total/new",
				map,new StringRequestListener() {

					@Override
					public void parser(HttpResponse<String> response) {
						String result=response.getBody();
						LogUtils.logInfo("余额收入支出汇总返回结果："+result);
						ResultInfo resultInfo=ApiClient.parseResponse(BalanceInfoListActivity.this,result,false);
						if (!resultInfo.isOK()) {
							return;
						}
						JSONObject jsonObject=JsonUtils.toJsonObject(resultInfo.getData());
						if (jsonObject == null) {
							return;
						}
						double income=jsonObject.optDouble("income",0.0);
						double pay=jsonObject.optDouble("pay",0.0);
						// The expense is shown as a magnitude, e.g. a pay value of -12.5 is
						// formatted from 12.5; income is shown as received.
						expenseText.setText("¥"+NumberFormatter.formatDecimal(Math.abs(pay),2));
						incomeText.setText("¥"+NumberFormatter.formatDecimal(income,2));
					}
		});
	}


	/**
	 * 设置时间范围
	 */
	private void setDateRange(Date fromTime, Date toTime) {
		// Widens the chosen days to whole days: 00:00:00 on the first day through 23:59:59 on the
		// last, both written into the shared time filters.
		Calendar calendar=Calendar.getInstance(Locale.CHINESE);
		calendar.setTime(fromTime);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		startTime= DateUtil.format(calendar.getTime());
		LogUtils.log("startTime:"+startTime);

		calendar.setTime(toTime);
		calendar.set(Calendar.HOUR_OF_DAY,23);
		calendar.set(Calendar.MINUTE,59);
		calendar.set(Calendar.SECOND,59);
		endTime=DateUtil.format(calendar.getTime());
		LogUtils.log("endTime:"+endTime);

		calendar.setTime(new Date());
	}


	/**
	 * 设置月份的时间范围
	 */
	private void setMonthRange(Date date) {
		// Covers the whole month containing date: the 1st at 00:00:00 through the last day at
		// 23:59:59, written into startTime and endTime.
		Calendar calendar=Calendar.getInstance(Locale.CHINESE);
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		startTime= DateUtil.format(calendar.getTime());
		LogUtils.log("startTime:"+startTime);

		// Re-seeds from date because the calendar was moved to the 1st above.
		calendar.setTime(date);
		// Calendar.MONTH is 0-based, so 1 is added; for March, MONTH is 2 and 3 is passed to get
		// the day count.
		calendar.set(Calendar.DAY_OF_MONTH,DateUtil.getDaysInMonth(
				calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1));
		calendar.set(Calendar.HOUR_OF_DAY,23);
		calendar.set(Calendar.MINUTE,59);
		calendar.set(Calendar.SECOND,59);
		endTime=DateUtil.format(calendar.getTime());
		LogUtils.log("endTime:"+endTime);

		calendar.setTime(new Date());
	}


	/**
	 * 显示筛选弹窗
	 */
	private void showFilterPopup() {
		// The popup and its views are built once and reused, so listeners and the dismiss handler
		// are wired only on the first call.
		if (filterPopup == null) {
			//加载布局
			View view = getLayoutInflater().inflate(R.layout.popup_integral_filter, null);
			//筛选
			TextView confirmText = (TextView) view.findViewById(R.id.confirm_button);
			confirmText.setOnClickListener(this);
			typeRecyclerView = (RecyclerView) view.findViewById(R.id.type_recycler_view);
			typeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
			directionRecyclerView = (RecyclerView) view.findViewById(R.id.direction_recycler_view);
			directionRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
			int width = NetworkUtils.getDisplayMetrics(this).widthPixels;
			filterPopup = DialogUtils.createPopupWindow(this, view, 0, width, 0);
			// On dismissal, by confirm or otherwise, the arrow icons go back to their closed
			// state.
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					upArrow.setVisibility(View.GONE);
					downArrow.setBackgroundResource(R.drawable.down_arrow);
				}
			});
		}
		//显示箭头动画
		upArrow.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(upArrow, "alpha", 0F, 1F).setDuration(150L).start();
		//切换箭头图标
		downArrow.setBackgroundResource(R.drawable.up_arrow_red);
		//显示弹窗
		filterPopup.showAsDropDown(filterLayout);

		//支付业务、卡贷超市、商城、提现、活动奖励、奖励金
		final List<BalanceInfoTypeFliter> typeList=new ArrayList<>();
		if (!ValidateUtils.isListEmpty(selectedTypes)) {
			for (BalanceInfoTypeFliter typeFliter : selectedTypes) {
				typeList.add(new BalanceInfoTypeFliter(typeFliter.isChoose(),typeFliter.getName(),typeFliter.getType()));
			}
		}else {
			typeList.add(new BalanceInfoTypeFliter(false, "支付业务", 1));
			typeList.add(new BalanceInfoTypeFliter(false, "卡贷超市", 2));
			typeList.add(new BalanceInfoTypeFliter(false, "商城", 3));
			typeList.add(new BalanceInfoTypeFliter(false, "提现", -2));
			typeList.add(new BalanceInfoTypeFliter(false, "活动奖励", -1));
			typeList.add(new BalanceInfoTypeFliter(false, "奖励金", -3));
		}
		typeAdapter = new BalanceFilterAdapter(BalanceInfoListActivity.this, typeList);
		typeRecyclerView.setAdapter(typeAdapter);
		typeAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				BalanceInfoTypeFliter fliter = typeList.get(position);
				// Single choice: choosing an item clears all the others, and tapping the chosen
				// item clears it, so at most one item is chosen.
				if (fliter.isChoose()) {
					//选中变成不选中
					fliter.setChoose(false);
				}else {
					//不选中变成选中
					for (BalanceInfoTypeFliter typeFliter : typeList) {
						typeFliter.setChoose(false);
					}
					fliter.setChoose(true);
				}
				typeAdapter.notifyDataSetChanged();
			}
		});

		//收入、支出
		final List<BalanceInfoTypeFliter> directionList=new ArrayList<>();
		if (!ValidateUtils.isListEmpty(selectedDirections)) {
			for (BalanceInfoTypeFliter directionFliter : selectedDirections) {
				directionList.add(new BalanceInfoTypeFliter(directionFliter.isChoose(),directionFliter.getName(),directionFliter.getType()));
			}
		}else {
			directionList.add(new BalanceInfoTypeFliter(false, "收入", 1));
			directionList.add(new BalanceInfoTypeFliter(false, "支出", 2));
		}
		directionAdapter = new BalanceFilterAdapter(BalanceInfoListActivity.this, directionList);
		directionRecyclerView.setAdapter(directionAdapter);
		directionAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				BalanceInfoTypeFliter fliter = directionList.get(position);
				// The same single-choice rule as the type list, applied to income and expense.
				if (fliter.isChoose()) {
					//选中变成不选中
					fliter.setChoose(false);
				}else {
					//不选中变成选中
					for (BalanceInfoTypeFliter directionFliter : directionList) {
						directionFliter.setChoose(false);
					}
					fliter.setChoose(true);
				}
				directionAdapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * 应用筛选结果
	 */
	private void applyFilter() {

		//筛选支付业务、卡贷超市、商城、提现、活动奖励、奖励金类型结果
		selectedTypes=typeAdapter.getFilters();
		// Both filters are cleared first, so an item that is no longer chosen drops out. With at
		// most one item chosen, only one of the two gets set; e.g. 提现 (-2) sends tradeType 4 and
		// no fromType.
		fromType="";
		tradeType="";
		for (BalanceInfoTypeFliter typeFliter : selectedTypes) {
			if (typeFliter.isChoose()) {
				int type=typeFliter.getType();
				if (type == -1) {
					//活动奖励
					tradeType="8";
				}else if (type == -2) {
					//提现
					tradeType="4";
				}else if (type == -3) {
					//奖励金
					tradeType="5";
				}else {
					fromType = String.valueOf(type);
				}
			}
		}

		//筛选收入、支出
		selectedDirections=directionAdapter.getFilters();
		// billType is the first chosen direction's code (1 for income, 2 for expense), or stays
		// blank and is not sent when nothing is chosen.
		billType="";
		for (BalanceInfoTypeFliter directionFliter : selectedDirections) {
			if (directionFliter.isChoose()) {
				billType=String.valueOf(directionFliter.getType());
				break;
			}
		}

		//请求筛选网络结果
		loadDetails(false,false);
		loadTotals();
	}

}
