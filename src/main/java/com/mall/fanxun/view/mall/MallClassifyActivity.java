/*
 * Shows the mall's product categories as swipeable tabs, with one product-list page per category
 * group fetched from the server. loadData triggers the first fetch. On success, the callback
 * builds the fragment list and titles, hands them to the pager, binds the tab indicator and hides
 * the retry view. The list/grid toggle walks the shared mFragments list, so toggling does nothing
 * until a load succeeds, while each onResume reloads the scrolling notice.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallClassifyGroup;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.TabPagerAdapter2;
import app.net.callback.StringRequestListener;
import fragment.ProductListFragment;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

/**
 * 商品分类<br>
 */
public class MallClassifyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	// 分类指示器
	private TabPageIndicator mIndicator;
	/**
	 * Null until the first successful load, then one fragment per group in server order;
	 * toggleView reads it to push the display mode to every page.
	 */
	private List<ProductListFragment> mFragments;
	// 是否以表格方式显示（否则为列表）
	private boolean isAsGrid = false;

	private LinearLayout mLlListGrid;
	private ImageView mImgListGrid;

	// 载入失败
	private LinearLayout mLlLoadingFailed;

	// 搜索
	private LinearLayout mLlSearch;
	// 分区选择
	private RelativeLayout mRlChoose;

	// 滚动公告
	private RelativeLayout mRlNotice;
	private TextView mTvNoticeContent;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_classify;
	}

	@Override
	protected void loadData() {
		loadCategoryList();
	}

	@Override
	protected void initView() {
		setStatusBar(ContextCompat.getColor(this, R.color.c_f5), ContextCompat.getColor(this,
				R.color.c_d9), false);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mLlListGrid = (LinearLayout) findViewById(R.id.ll_list_grid);
		mImgListGrid = (ImageView) findViewById(R.id.img_list_grid);
		mLlLoadingFailed = (LinearLayout) findViewById(R.id.ll_loading_failed);

		// 初始化搜索
		mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
		// 分区选择
		mRlChoose = (RelativeLayout) findViewById(R.id.rl_choose);

		// 滚动公告
		mRlNotice = (RelativeLayout) findViewById(R.id.rl_notice);
		mTvNoticeContent = (TextView) findViewById(R.id.tv_notice_content);
	}

	@Override
	protected void initBeforeView() {
		AgentNavigator.activityStack.add(this);
	}

	@Override
	protected void initListener() {
		mLlListGrid.setOnClickListener(this);
		mLlLoadingFailed.setOnClickListener(this);
		mLlSearch.setOnClickListener(this);
		mRlChoose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_list_grid:
			toggleView();
			break;
		case R.id.ll_loading_failed:
			// The failure view doubles as a retry button: tapping it repeats the same fetch that
			// runs on start.
			loadCategoryList();
			break;
		case R.id.ll_search:
			startActivity(new Intent(this, MallSearchActivity.class));
			break;
		case R.id.rl_choose:
			startActivity(new Intent(this, MallClassifyChooseActivity.class));
			// The slide-up entry animation is set through the parent activity that hosts this
			// screen, with no exit animation for the screen underneath.
			getParent().overridePendingTransition(R.anim.activity_translate_bottom_in, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载滚动公告
		AgentNavigator.loadTopNotice(this, mRlNotice, mTvNoticeContent, "2");
	}

	// 不消费按键事件，交由上层处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return false;
	}

	/***
	 * 切换视图
	 */
	private void toggleView() {
		// Before any category has loaded there are no pages, so the tap is ignored and the mode
		// flag stays unchanged.
		if (ValidateUtils.isListEmpty(mFragments)) {
			return;
		}
		// The flag starts as list (false), so the first tap switches to grid: with three pages,
		// each gets setDisplayMode(i, true).
		isAsGrid = !isAsGrid;
		if (isAsGrid) {
			mImgListGrid.setBackgroundResource(R.drawable.ic_toolbox_ast);
		} else {
			mImgListGrid.setBackgroundResource(R.drawable.ic_toolbox_tsa);
		}
		int size = mFragments.size();
		LogUtils.log("当前共有" + size + "个页面，切换为" + (isAsGrid ? "表格" : "列表"));
		for (int i = 0; i < size; i++) {
			mFragments.get(i).setDisplayMode(i, isAsGrid);
		}
	}

	/**
	 * 加载分类列表
	 */
	private void loadCategoryList() {
		// Without a network the fetch is skipped with a toast, and whatever is on screen stays as
		// it is.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showShortToast(this, "无网络连接");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("type", "2");
		ApiClient.getWithParams(this, "商城分类", "http://api.mall.example/polystone/mall/public/category/list",
				params, new StringRequestListener() {

			@Override
			public void parser(HttpResponse<String> rsp) {
				String result = rsp.body();
				LogUtils.log("商城分类返回结果：" + result);
				ResultInfo resultInfo = ApiClient.parseResponse(MallClassifyActivity.this, result, false);
				// On a non-OK result the callback just stops, leaving the pager and the retry view
				// as they were.
				if (!resultInfo.isOK()) {
					return;
				}

				List<MallClassifyGroup> classifyGroupList = JsonUtils.parseArray(resultInfo.getData(),
						MallClassifyGroup[].class);
				if (ValidateUtils.isListEmpty(classifyGroupList)) {
					return;
				}

				// A fresh list replaces any earlier one, so a reload after retry does not append
				// duplicate pages; tab i labels page i because both lists are filled in the same
				// loop.
				mFragments = new ArrayList<>();
				List<String> titleList = new ArrayList<>();
				for (int i = 0; i < classifyGroupList.size(); i++) {
					MallClassifyGroup group = classifyGroupList.get(i);
					titleList.add(group.getCategoryName());

					// Each page gets the group id and a second argument of 0, where the
					// sub-category screen passes 1.
					ProductListFragment fragment = ProductListFragment.newInstance(group.getId(), 0);
					mFragments.add(fragment);
				}

				TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager(), mFragments, titleList);
				mViewPager.setAdapter(adapter);
				mLlLoadingFailed.setVisibility(View.GONE);
				mViewPager.setVisibility(View.VISIBLE);
				mIndicator.setVisibility(View.VISIBLE);
				// This must come after setAdapter, since the indicator builds its tabs from the
				// pager's current adapter.
				mIndicator.setViewPager(mViewPager);
			}
		});
	}
}
