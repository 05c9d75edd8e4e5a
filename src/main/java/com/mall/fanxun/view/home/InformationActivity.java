/*
 * Fetches a list of information categories from a config endpoint and turns it into tabs. Each
 * category becomes one InformationListFragment page in a ViewPager, labelled through a
 * TabPageIndicator, and the back row closes the screen.
 */
package com.mall.fanxun.view.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.net.callback.StringRequestListener;
import util.JsonUtils;
import util.LogUtils;
import app.util.ApiClient;
import app.util.ValidateUtils;

import fragment.InformationListFragment;
import base.BaseFragment;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InformationTitle;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    private void loadInformationTitles(){
        Map<String, String> params = new HashMap<>();
        // The "key" parameter selects which config entry the server returns; its data is then read
        // as an array of InformationTitle.
        params.put("key", "com.polystone.message.advert.type");

        ApiClient.getWithParams(this, "资讯标题列表", "http://api.mall.example/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.getBody();
                String tag = "资讯标题列表";
                LogUtils.logInfo(tag+"返回结果："+json);

                ResultInfo resultInfo = ApiClient.parseResponse(InformationActivity.this, json, false);
                // On a failed result or an empty list the callback returns before the pager gets
                // an adapter and before the indicator is made visible.
                if (!resultInfo.isOK()) {
                    return;
                }

                String data = resultInfo.getData();
                List<InformationTitle> list = JsonUtils.parseArray(data, InformationTitle[].class);
                if (ValidateUtils.isListEmpty(list)){
                    return;
                }

                List<String> titles = new ArrayList<>();
                List<BaseFragment> fragments = new ArrayList<>();

                // Titles and fragments are added in step, so tab i is labelled with the value of
                // the same category whose key and value built page i.
                for (InformationTitle informationTitle:
                     list) {
                    titles.add(informationTitle.getValue());
                    fragments.add(InformationListFragment.newInstance(informationTitle.getKey(),informationTitle.getValue()));

                }

                // The adapter is set before setViewPager because the indicator builds its tabs
                // from the pager's adapter.
                viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments , titles));
                tabIndicator.setVisibility(View.VISIBLE);
                tabIndicator.setViewPager(viewPager);
            }
        });
    }

    @Override
    protected void loadData() {
        loadInformationTitles();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        backLayout = findViewById(R.id.layout_back);
        tabIndicator = findViewById(R.id.indicator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
