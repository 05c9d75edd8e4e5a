/*
 * Hosts two AllowanceFragment pages in a ViewPager under two tab labels, each label with an
 * indicator image. Tapping a tab only sets the pager's current item. Label colours and indicator
 * visibility are changed in onPageSelected, so taps and swipes restyle the tabs through the same
 * path. initParams builds the pages using the pager found in initView, so that lookup must run
 * first.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentListAdapter;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ui.allowance.AllowanceFragment;

/**
 * Title:     管理津贴主界面
 * Description: 顶部两个Tab，点击或滑动切换
 */
public class NocardAllowanceActivity extends BaseFragmentActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private TextView tabLeft, tabRight;
    private ImageView indicatorLeft, indicatorRight;

    @Override
    protected void initParams() {

        // Page order matters: index 0 belongs to the left tab and index 1 to the right tab,
        // matching the switch cases below. The two pages differ only in the first argument given
        // to newInstance.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(AllowanceFragment.newInstance(1, false));
        fragmentList.add(AllowanceFragment.newInstance(0, false));

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

    }


    @Override
    protected void initListener() {
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only indexes 0 and 1 exist, one per page. The selected tab gets the checked text
                // colour and a visible indicator; the other gets the normal colour and a hidden
                // indicator.
                switch (i) {
                    case 0:
                        tabLeft.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.text_checked));
                        tabRight.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.text_normal));
                        indicatorLeft.setVisibility(View.VISIBLE);
                        indicatorRight.setVisibility(View.GONE);
                        break;
                    case 1:
                        tabLeft.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.text_normal));
                        tabRight.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.text_checked));
                        indicatorLeft.setVisibility(View.GONE);
                        indicatorRight.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, R.color.colorAccent),

                ContextCompat.getColor(this, R.color.colorPrimary), true);

        setTitleBar("管理津贴", true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLeft = (TextView) findViewById(R.id.tab_left);
        indicatorLeft = (ImageView) findViewById(R.id.indicator_left);
        tabRight = (TextView) findViewById(R.id.tab_right);
        indicatorRight = (ImageView) findViewById(R.id.indicator_right);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_allowance;
    }

    @Override
    public void onClick(View view) {
        // setCurrentItem triggers onPageSelected when the page actually changes, and that callback
        // restyles the tabs. The click handler itself never touches tab styling, so a tap on the
        // tab already shown changes nothing.
        switch (view.getId()) {
            case R.id.tab_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_right:
                viewPager.setCurrentItem(1);
                break;

        }
    }
}
