/*
 * Shows payment and withdrawal help as a paged view under a strip of four tab labels, each with an
 * indicator image below it. Clicking a tab moves the ViewPager, and the page-change listener then
 * recolors the labels and shows only the selected indicator. This way tapping and swiping keep the
 * strip in step through a single code path. initView binds all the views before initParams
 * installs the fragment adapter on the pager.
 */
package com.mall.fanxun.view.mine.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentAdapter;
import app.help.QuestionHelpFragment;
import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：问题解答支付与提现
 */
public class QuestionHelpPaymentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Labels and indicators pair up by position, with the first belonging to page 0 and the fourth
     * to page 3; onClick and onPageSelected both rely on that mapping.
     */
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private TextView tabFourth;
    private ImageView indicatorFirst;
    private ImageView indicatorSecond;
    private ImageView indicatorThird;
    private ImageView indicatorFourth;
    private ViewPager viewPager;

    @Override
    protected void initParams() {
        // The adapter is given one QuestionHelpFragment, created with argument 0.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(QuestionHelpFragment.newInstance(0));
        viewPager.setAdapter(new TitledFragmentAdapter(getSupportFragmentManager(), fragments));
        // Keeps up to three pages on each side of the current one attached, instead of destroying
        // and recreating them when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListener() {
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabThird.setOnClickListener(this);
        tabFourth.setOnClickListener(this);
        // Tab highlighting is updated only from this listener, never from onClick, so a swipe and
        // a tap change the strip in exactly the same way.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Scroll progress and scroll state aren't used; only the settled selection matters.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case paints the selected label color_4777db and the other three
                // color_666666, and leaves exactly one indicator visible. Any other position
                // changes nothing.
                switch (position) {
                    case 0:
                        tabFirst.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_4777db));
                        tabSecond.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabThird.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabFourth.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        indicatorFirst.setVisibility(View.VISIBLE);
                        indicatorSecond.setVisibility(View.GONE);
                        indicatorThird.setVisibility(View.GONE);
                        indicatorFourth.setVisibility(View.GONE);
                        break;
                    case 1:
                        // For example, position 1 highlights tabSecond and shows only
                        // indicatorSecond.
                        tabFirst.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabSecond.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_4777db));
                        tabThird.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabFourth.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        indicatorFirst.setVisibility(View.GONE);
                        indicatorSecond.setVisibility(View.VISIBLE);
                        indicatorThird.setVisibility(View.GONE);
                        indicatorFourth.setVisibility(View.GONE);
                        break;
                    case 2:
                        tabFirst.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabSecond.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabThird.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_4777db));
                        tabFourth.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        indicatorFirst.setVisibility(View.GONE);
                        indicatorSecond.setVisibility(View.GONE);
                        indicatorThird.setVisibility(View.VISIBLE);
                        indicatorFourth.setVisibility(View.GONE);
                        break;
                    case 3:
                        tabFirst.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabSecond.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabThird.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_666666));
                        tabFourth.setTextColor(ContextCompat.getColor(QuestionHelpPaymentActivity.this, R.color.color_4777db));
                        indicatorFirst.setVisibility(View.GONE);
                        indicatorSecond.setVisibility(View.GONE);
                        indicatorThird.setVisibility(View.GONE);
                        indicatorFourth.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.color_000000), ContextCompat.getColor(this, R.color.color_ffffff), true);
        setTitleBar("支付与提现", true);
        tabFirst = this.findViewById(R.id.tab_first);
        tabSecond = this.findViewById(R.id.tab_second);
        tabThird = this.findViewById(R.id.tab_third);
        tabFourth = this.findViewById(R.id.tab_fourth);
        indicatorFirst = this.findViewById(R.id.indicator_first);
        indicatorSecond = this.findViewById(R.id.indicator_second);
        indicatorThird = this.findViewById(R.id.indicator_third);
        indicatorFourth = this.findViewById(R.id.indicator_fourth);
        // The pager must be bound here because initParams sets its adapter.
        viewPager = this.findViewById(R.id.view_pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_payment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab id maps to its page index. When the page actually changes, setCurrentItem
            // triggers onPageSelected, and that callback does the recoloring.
            case R.id.tab_first:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_second:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_third:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab_fourth:
                viewPager.setCurrentItem(3);
                break;
            // Only the four tabs register this listener, so any other id is ignored.
            default:
                break;
        }
    }
}
