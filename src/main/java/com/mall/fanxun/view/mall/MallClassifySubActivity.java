/*
 * Shows the second-level categories of one group as tabs, with one product-list page each and no
 * network request. The group and the tab to open come from the launching intent. initParams passes
 * them to showCategories, which writes into views bound by initView, so those views must already
 * exist when it runs.
 */
package com.mall.fanxun.view.mall;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallClassifyGroup;
import com.mall.fanxun.entity.MallClassifySub;
import com.mall.fanxun.view.base.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TabPagerAdapter2;
import fragment.ProductListFragment;

/**
 * 商品分类子级列表<br>
 */
public class MallClassifySubActivity extends BaseFragmentActivity implements View.OnClickListener {

	// 标题
	private TextView mTvTitleName;

	private LinearLayout mLlBack;
	// 分类指示器
	private TabPageIndicator mIndicator;
	// ViewPager
	private ViewPager mViewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_classify_sub;
	}

	@Override
	protected void initParams() {
		MallClassifyGroup mallClassifyGroup = (MallClassifyGroup) getIntent().getSerializableExtra("mallClassifyGroup");
		// A missing index falls back to 0, which opens the first sub-category tab.
		int position = getIntent().getIntExtra("index", 0);
		showCategories(mallClassifyGroup.getCategoryName(), mallClassifyGroup.getChildCategory(), position);
	}

	@Override
	protected void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_btn_back);
		mTvTitleName = (TextView) findViewById(R.id.tv_title_name);
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initListener() {
		mLlBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_btn_back) {
			finish();
		}
	}

	/**
	 * 显示二级分类
	 */
	private void showCategories(String groupName, List<MallClassifySub> subList, int position) {
		mTvTitleName.setText(groupName);
		List<ProductListFragment> fragments = new ArrayList<ProductListFragment>();
		List<String> titleList = new ArrayList<String>();
		// Titles and fragments grow in step, so tab i shows sub-category i; these pages are built
		// with a second argument of 1, where the top-level screen uses 0.
		for (int i = 0; i < subList.size(); i++) {
			MallClassifySub classifySub = subList.get(i);
			titleList.add(classifySub.getCategoryName());

			ProductListFragment fragment = ProductListFragment.newInstance(classifySub.getId(), 1);
			fragments.add(fragment);
		}
		TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager(), fragments, titleList);
		mViewPager.setAdapter(adapter);
		mIndicator.setVisibility(View.VISIBLE);
		mIndicator.setViewPager(mViewPager);
		// Selecting the page after the indicator is bound keeps the highlighted tab in step; for
		// example, index 2 opens the third sub-category.
		mViewPager.setCurrentItem(position);
	}
}
