/*
 * Shows a two-tab header above a ViewPager of partner fragments. Tapping the first tab selects
 * page 0, and the back row finishes the activity. When page 0 or 1 is selected, the chosen tab
 * gets the main text colour, bold type and a visible indicator image. The other tab gets the gray
 * colour, normal type and a hidden indicator.
 */
package com.mall.fanxun.view.home;

import fragment.PartnerFragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentAdapter;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class IntentionPartnerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    private ViewPager viewPager;
    private TextView firstTab;
    private TextView secondTab;

    private ImageView firstIndicator;
    private ImageView secondIndicator;


    @Override
    protected void initParams() {
        // The pager receives a single PartnerFragment, created with the argument 0.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PartnerFragment.newInstance(0));

        TitledFragmentAdapter pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListener() {
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // The listener, not the click handler, does the restyling, so swipes and setCurrentItem
        // calls update the tabs in the same way.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int i) {
                // Both branches set all six properties, so each selection fully overwrites the
                // previous style whichever tab was active before.
                switch (i){
                    case 0:
                        firstTab.setTextColor(ContextCompat.getColor(IntentionPartnerActivity.this, R.color.textColor));
                        secondTab.setTextColor(ContextCompat.getColor(IntentionPartnerActivity.this, R.color.textColorGray));
                        firstTab.setTypeface(null, Typeface.BOLD);
                        secondTab.setTypeface(null, Typeface.NORMAL);
                        firstIndicator.setVisibility(View.VISIBLE);
                        secondIndicator.setVisibility(View.GONE);
                        break;
                    case 1:
                        firstTab.setTextColor(ContextCompat.getColor(IntentionPartnerActivity.this, R.color.textColorGray));
                        secondTab.setTextColor(ContextCompat.getColor(IntentionPartnerActivity.this, R.color.textColor));
                        firstTab.setTypeface(null, Typeface.NORMAL);
                        secondTab.setTypeface(null, Typeface.BOLD);
                        firstIndicator.setVisibility(View.GONE);
                        secondIndicator.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Scroll progress and scroll state are ignored; only the settled selection changes the
            // tabs.
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorPrimary),ContextCompat.getColor(this, R.color.white),true);

        firstTab = findViewById(R.id.text_new_partner);
        secondTab = findViewById(R.id.text_industry_news);
        viewPager = findViewById(R.id.view_pager);
        secondIndicator = findViewById(R.id.image_second_indicator);
        firstIndicator = findViewById(R.id.image_first_indicator);
        backLayout = findViewById(R.id.layout_back);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intention_partner;
    }

    @Override
    public void onClick(View view) {
        // A tap on the first tab moves the pager to page 0; the tab styling then follows from
        // onPageSelected.
        switch (view.getId()){
            case R.id.text_new_partner:
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
