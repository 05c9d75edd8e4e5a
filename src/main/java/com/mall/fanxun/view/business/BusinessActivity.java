/*
 * Hosts three fragments in a ViewPager behind a custom tab row. Tapping a tab label moves the
 * pager, and the page-change listener restyles all three labels and indicators to mark the
 * selected page. The fragment list built in initParams fixes which page each tab index shows, so
 * the click handler, the listener's switch and the list order must agree. On every resume it asks
 * AgentNavigator to load a top notice into the root layout and title, and key-down events are not
 * passed on to the base class.
 */
package com.mall.fanxun.view.business;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentAdapter;
import app.agent.home.AgentHomeFragment;
import app.loan.view.LoanMainFragment;
import settlement.SettlementTabFragments;
import app.util.AgentNavigator;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab views come in text and indicator pairs numbered one to three, matching pager positions 0
     * to 2.
     */
    private TextView tabOneText;
    private ImageView tabOneIndicator;
    private TextView tabTwoText;
    private ImageView tabTwoIndicator;
    private TextView tabThreeText;
    private ImageView tabThreeIndicator;
    private TextView titleText;

    private ViewPager viewPager;

    private RelativeLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    protected void initView() {
        // Called at the start of initView because setStatusBar looks up its view in the layout,
        // which onCreate has already set.
        setStatusBar(ContextCompat.getColor(this, R.color.c2), ContextCompat.getColor(this, R.color.c17), true);
        tabOneText = (TextView) findViewById(R.id.txt_tab_one);
        tabTwoText = (TextView) findViewById(R.id.txt_tab_two);
        tabThreeText = (TextView) findViewById(R.id.txt_tab_three);
        titleText = (TextView) findViewById(R.id.tv_top_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabOneIndicator = (ImageView) findViewById(R.id.img_one);
        tabTwoIndicator = (ImageView) findViewById(R.id.img_two);
        tabThreeIndicator = (ImageView) findViewById(R.id.img_three);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    }

    @Override
    protected void initListener() {
        tabOneText.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);
        tabThreeText.setOnClickListener(this);

        // Styling happens only in onPageSelected, which fires for both swipes and setCurrentItem
        // calls. ViewPager does not fire it for the first page shown, so the starting look of tab
        // one comes from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets all three tabs so any previous selection is cleared. The selected
                // label gets the selected color, bold type and a visible indicator; the other two
                // get the normal color, normal type and a gone indicator. Positions outside 0 to 2
                // change nothing.
                switch (position) {
                    case 0:
                        tabOneText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_selected));
                        tabTwoText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_normal));
                        tabThreeText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_normal));

                        tabOneText.setTypeface(null, Typeface.BOLD);
                        tabTwoText.setTypeface(null, Typeface.NORMAL);
                        tabThreeText.setTypeface(null, Typeface.NORMAL);

                        tabOneIndicator.setVisibility(View.VISIBLE);
                        tabTwoIndicator.setVisibility(View.GONE);
                        tabThreeIndicator.setVisibility(View.GONE);
                        break;
                    case 1:
                        tabOneText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_normal));
                        tabTwoText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_selected));
                        tabThreeText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_normal));

                        tabOneText.setTypeface(null, Typeface.NORMAL);
                        tabTwoText.setTypeface(null, Typeface.BOLD);
                        tabThreeText.setTypeface(null, Typeface.NORMAL);

                        tabOneIndicator.setVisibility(View.GONE);
                        tabTwoIndicator.setVisibility(View.VISIBLE);
                        tabThreeIndicator.setVisibility(View.GONE);
                        break;
                    case 2:
                        tabOneText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_normal));
                        tabTwoText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_normal));
                        tabThreeText.setTextColor(ContextCompat.getColor(BusinessActivity.this, R.color.tab_text_selected));

                        tabOneText.setTypeface(null, Typeface.NORMAL);
                        tabTwoText.setTypeface(null, Typeface.NORMAL);
                        tabThreeText.setTypeface(null, Typeface.BOLD);

                        tabOneIndicator.setVisibility(View.GONE);
                        tabTwoIndicator.setVisibility(View.GONE);
                        tabThreeIndicator.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void initParams() {
        // Order here defines the tab indices: 0 is AgentHomeFragment, 1 is LoanMainFragment and 2
        // is SettlementTabFragments.
        List<Fragment> list = new ArrayList<>();
        list.add(AgentHomeFragment.newInstance());
        list.add(LoanMainFragment.newInstance());
        list.add(SettlementTabFragments.newInstance());
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With three pages and a limit of 2, every page stays within range of the current one.
        // From page 0, for example, pages 1 and 2 are both kept, so no page is dropped while
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_tab_one:
                // Selecting the page already shown triggers no onPageSelected, so tapping the
                // current tab changes nothing.
                viewPager.setCurrentItem(0);
                break;

            case R.id.txt_tab_two:
                viewPager.setCurrentItem(1);
                break;

            case R.id.txt_tab_three:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume rather than once in onCreate, so the notice is reloaded whenever the
        // user returns to this screen. rootLayout and titleText are already set because initView
        // ran in onCreate.
        AgentNavigator.loadTopNotice(this, rootLayout, titleText, "2");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the superclass never sees key-down
        // events from this screen.
        return false;
    }
}
