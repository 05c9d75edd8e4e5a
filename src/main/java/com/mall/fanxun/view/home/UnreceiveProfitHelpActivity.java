/*
 * Fetches a help image address from a config endpoint and shows that image in one ImageView
 * stretched to the screen width. initView finds helpImage and sets its width, then loadData calls
 * loadHelpImage, whose callback hands the returned address to ImageLoader; helpImage must already
 * be found before that callback runs.
 */
package com.mall.fanxun.view.home;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ApiClient;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 待领收益领取帮助页面activity
 */
public class UnreceiveProfitHelpActivity extends BaseAppCompatActivity {

    /**
     * 帮助图片
     */
    private ImageView helpImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unreceive_profit_help;
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.fragment_background_color),
                ContextCompat.getColor(this, R.color.color_ffffff), true);

        // 初始化标题栏
        setTitleBar("领取帮助", true);

        helpImage = (ImageView)findViewById(R.id.helpImage);

        // 根据手机屏幕大小设置图片宽度
        ViewGroup.LayoutParams params = helpImage.getLayoutParams();
        // Only the width is forced to the screen's pixel width, and the height stays as the layout
        // declares it; on a 1080-pixel-wide screen the view becomes 1080 pixels wide.
        DisplayMetrics metrics = NetworkUtils.getScreenMetrics(this);
        params.width = metrics.widthPixels;
        helpImage.setLayoutParams(params);
    }

    @Override
    protected void loadData() {
        loadHelpImage();
    }

    /**
     * 加载领取待领收益帮助图片
     */
    private void loadHelpImage(){
        String result = "待领收益帮助图片";
        String url = "http://api.mall.example/polystone/public/h5/config";

        Map<String, String> paramsMap = new HashMap<>();
        // The key picks which configured value the endpoint returns, and the data field of the
        // reply is used directly as the image address.
        paramsMap.put("key","polystone.earnings.help");
        ApiClient.getWithParams(this, result, url, paramsMap, new StringRequestListener() {

            @Override
            public void parser(HttpResponse<String> response) {
                String responseInfo = response.getBody();
                LogUtils.logInfo(result + "返回结果：" + responseInfo);
                ResultInfo resultInfo = ApiClient.parseResponse(UnreceiveProfitHelpActivity.this, responseInfo, false);
                if (!resultInfo.isOK())
                    return;

                // 获取帮助图片
                String helpUrl = resultInfo.getData();
                // A failed parse or a blank address leaves helpImage empty with no message.
                // Otherwise the image is loaded with both memory and disk caching skipped, so each
                // visit downloads it again and a changed image on the server shows the next time
                // the page opens.
                if (ValidateUtils.isBlank(helpUrl))
                    return;

                // 加载领取待领收益帮助图片
                ImageLoader.with(UnreceiveProfitHelpActivity.this)
                        .load(helpUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(helpImage);
            }
        });
    }
	
}
