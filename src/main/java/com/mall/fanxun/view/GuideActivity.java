/*
 * Shows three guide cards in a ViewPager, and only the third card's open callback leads on: to the
 * main tabs when any account is stored, otherwise to login. Afterwards it finishes the guide. A
 * preference keyed by the app's version name marks the guide as shown for that version. Every key
 * press is swallowed, so opening the last card is the only way out.
 */
package com.mall.fanxun.view;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseFragmentActivity;
import com.mall.fanxun.view.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TitledFragmentAdapter;
import app.util.AgentNavigator;
import app.util.NetworkUtils;
import app.util.PrefsHelper;

public class GuideActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initParams() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(PromoCardFragment.newInstance(1));
		fragmentList.add(PromoCardFragment.newInstance(2));
		
		PromoCardFragment card = PromoCardFragment.newInstance(3);
		card.setOnOpenListener(new PromoCardFragment.OnOpenListener() {
			
			@Override
			public void onOpen(int position) {
				if (AgentNavigator.hasAnyAccount(GuideActivity.this)) {
					startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				} else {
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				}
				// Finishing means Back on the next screen cannot return to the guide.
				finish();
			}
		});
		fragmentList.add(card);
		
		TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		
		// 标记已经显示过指导页
		PrefsHelper.putPref(this, "has_show_guide_"+NetworkUtils.getVersionName(this), true);
	}

	@Override
	protected void initView() {
		int colorStatus = ContextCompat.getColor(this, R.color.tab_blue);
		int colorNav = ContextCompat.getColor(this, R.color.guide_bg_color);
		setStatusBar(colorStatus, colorNav, true);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes Back as well, so the guide cannot be dismissed
		// with it.
		return true;
	}
}
