/*
 * Shows loan products in tabs, one for each product category the server reports, and shows an
 * agent-apply icon depending on the sales mode and the logged-in agent. fetchCategories asks the
 * classify endpoint for category codes, then fills tabTypes, reveals the matching tab layouts and
 * builds one ProductListFragment per category for the ViewPager. tabTypes links pages and tabs:
 * its index is the pager position, updateTabStyle reads it to highlight a tab when a page is
 * selected, and indexOfType reads it to turn a tab click into a pager position. salesModel, read
 * from the intent in initParams, is passed to every fragment and decides in onResume whether the
 * agent icon can show.
 */
package com.mall.fanxun.view.business.kadai;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentAdapter;
import app.loan.view.ProductListFragment;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.view.base.BaseFragmentActivity;
import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class LoanProductActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView creditCardTab;
    private TextView largeLoanTab;
    private TextView smallLoanTab;

    private ImageView creditCardIndicator;
    private ImageView largeLoanIndicator;
    private ImageView smallLoanIndicator;
    private LinearLayout backLayout;

    private ImageView agentIcon;

    // 信贷产品类型
    // 信用卡款
    private String creditCardLabel = "信用卡";
    // 大额信贷
    private String largeLoanLabel = "大额信贷";
    // 小额网贷
    private String smallLoanLabel = "小额网贷";
    // 拉取到的所有类型款
    private List<String> tabTypes = new ArrayList<>();
    // 销售模式
    private int salesModel;

    private ViewPager pager;
    private RelativeLayout creditCardLayout;
    private RelativeLayout largeLoanLayout;
    private RelativeLayout smallLoanLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Defaults to 2 when the extra is missing; with 2 the agent icon stays hidden.
        this.salesModel = intent.getIntExtra("salesModel", 2);
    }

    /**
     * Linear search of tabTypes that returns the label's pager position; a label that is absent
     * gives 0, the first page.
     */
    private int indexOfType(String type) {
        int index = 0;
        for (int i = 0; i < tabTypes.size(); i++) {
            if (type.equals(tabTypes.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void fetchCategories() {
        // The request has no query parameters, and onProgress and onError do nothing, so a failed
        // request leaves every tab layout hidden as initView set it.
        ApiClient.getWithParams(LoanProductActivity.this, "贷款产品分类", "http://api.service.example/polystone/business/loan/product/classify", null, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {

            }

            @Override
            public void parser(HttpResponse<String> response) {
                String responseStr = response.getBody();
                LogUtils.logInfo("贷款产品分类返回结果：" + responseStr);
                ResultInfo resultInfo = ApiClient.parseResponse(LoanProductActivity.this, responseStr, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                // Category codes are parsed into Doubles, so each comparison below unboxes and
                // compares numerically, e.g. 2.0 == 2 is true.
                List<Double> categoryTypes = JsonUtils.parseList(resultInfo.getData(), Double[].class);
                if (ValidateUtils.isListEmpty(categoryTypes)) {
                    return;
                }

                // Tabs are built in a fixed order, credit card (0), large loan (2), small loan
                // (1), whatever order the server lists them in. Each loop stops at its first
                // match, so a repeated code adds its tab once; e.g. [1.0, 0.0] gives tabTypes
                // [信用卡, 小额网贷] and pages for types 0 then 1.
                List<Fragment> fragments = new ArrayList<>();
                // 信用卡
                for (Double type : categoryTypes) {
                    if (type == 0) {
                        tabTypes.add(creditCardLabel);

                        creditCardLayout.setVisibility(View.VISIBLE);

                        // Each fragment gets its category code and the sales model.
                        Fragment fragment = ProductListFragment.newInstance(0, salesModel);
                        fragments.add(fragment);

                        break;
                    }
                }

                // 大额贷款
                for (Double type : categoryTypes) {
                    if (type == 2) {
                        tabTypes.add(largeLoanLabel);

                        largeLoanLayout.setVisibility(View.VISIBLE);

                        Fragment fragment = ProductListFragment.newInstance(2, salesModel);
                        fragments.add(fragment);

                        break;
                    }
                }

                // 小额网贷
                for (Double type : categoryTypes) {
                    if (type == 1) {
                        tabTypes.add(smallLoanLabel);

                        smallLoanLayout.setVisibility(View.VISIBLE);

                        Fragment fragment = ProductListFragment.newInstance(1, salesModel);
                        fragments.add(fragment);

                        break;
                    }
                }

                TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments);
                pager.setAdapter(adapter);
                // Keeping two pages on each side of the current one means that, with at most three
                // tabs, no page is destroyed while swiping.
                pager.setOffscreenPageLimit(2);
                // The first page is styled up front because the page listener fires only on later
                // changes.
                updateTabStyle(0);
            }

            @Override
            public void onError(HttpResponse<String> response) {

            }
        });
    }

    /**
     * The icon shows only when salesModel is not 2, an agent is logged in, getDaikuanState is 0
     * and the proxy level is 4; every other case hides it.
     */
    private void updateProxyVisibility() {
        if (salesModel == 2) {
            agentIcon.setVisibility(View.GONE);
        } else {
            if (!AgentNavigator.isLoggedIn(LoanProductActivity.this)) {
                agentIcon.setVisibility(View.GONE);
            } else {
                UserAgent userAgent = AgentNavigator.getUserAgent(LoanProductActivity.this);
                if (userAgent.getDaikuanState() != 0) {
                    agentIcon.setVisibility(View.GONE);
                } else {
                    if (userAgent.getDaikuan().getProxyLevel() == 4) {
                        agentIcon.setVisibility(View.VISIBLE);
                    } else {
                        agentIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Looks up the label at this pager position and styles that tab as selected (tab_selected
     * color, bold, indicator shown) and the other two as gray, normal and without an indicator.
     */
    private void updateTabStyle(int position) {
        String type = tabTypes.get(position);
        if (creditCardLabel.equals(type)) {
            creditCardTab.setTextColor(ContextCompat.getColor(this, R.color.tab_selected));
            smallLoanTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
            largeLoanTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));

            creditCardTab.setTypeface(null, Typeface.BOLD);
            smallLoanTab.setTypeface(null, Typeface.NORMAL);
            largeLoanTab.setTypeface(null, Typeface.NORMAL);

            creditCardIndicator.setVisibility(View.VISIBLE);
            smallLoanIndicator.setVisibility(View.GONE);
            largeLoanIndicator.setVisibility(View.GONE);
        } else if (largeLoanLabel.equals(type)) {
            creditCardTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
            smallLoanTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
            largeLoanTab.setTextColor(ContextCompat.getColor(this, R.color.tab_selected));

            creditCardTab.setTypeface(null, Typeface.NORMAL);
            smallLoanTab.setTypeface(null, Typeface.NORMAL);
            largeLoanTab.setTypeface(null, Typeface.BOLD);

            creditCardIndicator.setVisibility(View.GONE);
            smallLoanIndicator.setVisibility(View.GONE);
            largeLoanIndicator.setVisibility(View.VISIBLE);
        } else if (smallLoanLabel.equals(type)) {
            creditCardTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
            smallLoanTab.setTextColor(ContextCompat.getColor(this, R.color.tab_selected));
            largeLoanTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));

            creditCardTab.setTypeface(null, Typeface.NORMAL);
            smallLoanTab.setTypeface(null, Typeface.BOLD);
            largeLoanTab.setTypeface(null, Typeface.NORMAL);

            creditCardIndicator.setVisibility(View.GONE);
            smallLoanIndicator.setVisibility(View.VISIBLE);
            largeLoanIndicator.setVisibility(View.GONE);
        }

        // With a single tab nothing is highlighted: all three tabs are reset to the unselected
        // style, overriding the branch above.
        if (tabTypes.size() == 1) {
            creditCardTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
            smallLoanTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
            largeLoanTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8));

            creditCardTab.setTypeface(null, Typeface.NORMAL);
            smallLoanTab.setTypeface(null, Typeface.NORMAL);
            largeLoanTab.setTypeface(null, Typeface.NORMAL);

            creditCardIndicator.setVisibility(View.GONE);
            smallLoanIndicator.setVisibility(View.GONE);
            largeLoanIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        fetchCategories();
    }

    @Override
    protected void initListener() {
        smallLoanTab.setOnClickListener(this);
        largeLoanTab.setOnClickListener(this);
        creditCardTab.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        agentIcon.setOnClickListener(this);

        // Swiping keeps the tab styling in step; tab clicks change the page through
        // setCurrentItem, which triggers this listener when the page actually changes.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }
        });
    }

    @Override
    protected void initView() {
        int statusBarColor = ContextCompat.getColor(LoanProductActivity.this, R.color.business_theme_color);
        int statusBarTextColor = ContextCompat.getColor(LoanProductActivity.this, R.color.white_1);
        setStatusBar(statusBarColor, statusBarTextColor, true);

        smallLoanTab = (TextView) findViewById(R.id.small_loan_tab);
        creditCardTab = (TextView) findViewById(R.id.credit_card_tab);
        largeLoanTab = (TextView) findViewById(R.id.large_loan_tab);

        pager = (ViewPager) findViewById(R.id.pager);

        creditCardIndicator = (ImageView) findViewById(R.id.credit_card_indicator);
        smallLoanIndicator = (ImageView) findViewById(R.id.small_loan_indicator);
        largeLoanIndicator = (ImageView) findViewById(R.id.large_loan_indicator);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);

        agentIcon = (ImageView) findViewById(R.id.icon_business_agent);

        creditCardLayout = (RelativeLayout) findViewById(R.id.credit_card_layout);
        // All category layouts start hidden, and fetchCategories reveals only those the server
        // returns.
        creditCardLayout.setVisibility(View.GONE);
        largeLoanLayout = (RelativeLayout) findViewById(R.id.large_loan_layout);
        largeLoanLayout.setVisibility(View.GONE);
        smallLoanLayout = (RelativeLayout) findViewById(R.id.small_loan_layout);
        smallLoanLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.credit_card_tab: {
                // Tab clicks convert the label to its pager position, because positions depend on
                // which categories exist; e.g. with only large and small loans, the small loan tab
                // is position 1.
                int position = indexOfType(creditCardLabel);
                pager.setCurrentItem(position);
                break;
            }
            case R.id.large_loan_tab: {
                int position = indexOfType(largeLoanLabel);
                pager.setCurrentItem(position);
                break;
            }
            case R.id.small_loan_tab: {
                int position = indexOfType(smallLoanLabel);
                pager.setCurrentItem(position);
                break;
            }
            case R.id.icon_business_agent:
                AgentNavigator.startAgentApply(LoanProductActivity.this);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Visibility is recomputed on every resume, so a login or agent-state change made on
        // another screen shows up on return.
        super.onResume();

        updateProxyVisibility();
    }

}
