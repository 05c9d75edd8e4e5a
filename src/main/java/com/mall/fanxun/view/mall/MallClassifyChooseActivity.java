/*
 * Lists the mall's category groups vertically so the user can pick one, using the same category
 * request as the tabbed category screen. The list is filled only once the response parses to a
 * non-empty group list; otherwise it stays empty. Both the back button and the back key close the
 * screen with a slide-down exit that matches the slide-up entry used by the tabbed screen.
 */
package com.mall.fanxun.view.mall;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallClassifyGroup;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ClassifyGroupAdapter;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ActivityUtil;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

/**
 * 商品分类分区选择<br>
 */
public class MallClassifyChooseActivity extends BaseAppCompatActivity implements View.OnClickListener {

	// 返回按钮
	private RelativeLayout mRlBack;

	// 分类列表
	private RecyclerView mRvList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_classify_choose;
	}

	@Override
	protected void loadData() {
		loadCategoryList();
	}

	@Override
	protected void initView() {
		ActivityUtil.adaptStatusBar(this);
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mRvList = (RecyclerView) findViewById(R.id.rv_list);
		// The layout manager is set here, before the adapter arrives, because a RecyclerView
		// without one lays out nothing.
		mRvList.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void initListener() {
		mRlBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_back) {
			finishWithAnimation();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back is consumed here so the screen closes with the slide-down animation rather than the
		// default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
			return true;
		}
		// Only back closes the screen; other keys get the default handling.
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 带有动画的finish操作
	 */
	private void finishWithAnimation() {
		finish();
		// This is called right after finish so the exit animation applies to this closing screen;
		// 0 gives the screen revealed beneath no entry animation.
		overridePendingTransition(0, R.anim.activity_translate_bottom_out);
	}

	/**
	 * 加载分类列表
	 */
	private void loadCategoryList() {
		// Same type parameter as the tabbed category screen, so both show the same groups; unlike
		// that screen, no network check is made before the request.
		Map<String, String> params = new HashMap<>();
		params.put("type", "2");

		ApiClient.getWithParams(this, "商城分类", "http://api.mall.example/polystone/mall/public/category/list",
				params, new StringRequestListener() {

			@Override
			public void parser(HttpResponse<String> rsp) {
				String result = rsp.body();
				LogUtils.log("商城分类返回结果：" + result);
				ResultInfo resultInfo = ApiClient.parseResponse(MallClassifyChooseActivity.this, result, false);
				if (!resultInfo.isOK()) {
					return;
				}

				List<MallClassifyGroup> classifyGroupList = JsonUtils.parseArray(resultInfo.getData(),
						MallClassifyGroup[].class);
				if (ValidateUtils.isListEmpty(classifyGroupList)) {
					return;
				}
				ClassifyGroupAdapter adapter = new ClassifyGroupAdapter(MallClassifyChooseActivity.this,
						classifyGroupList);
				mRvList.setAdapter(adapter);
			}
		});
	}
}
