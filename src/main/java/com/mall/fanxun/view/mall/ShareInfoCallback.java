/*
 * Handles the share-text config response. It closes the loading dialog on every outcome, picks one
 * share entry at random, then loads the current campaign's goods picture as a bitmap. When the
 * bitmap is ready, ShareBitmapTarget finishes the share.
 */
package com.mall.fanxun.view.mall;

import response.HttpResponse;

import app.image.ImageLoader;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.entity.MallGoodsBargainShareInfo;
import com.mall.fanxun.entity.ResultInfo;

import java.util.Collections;
import java.util.List;

class ShareInfoCallback extends StringRequestListener {

    final MallBargainGoodsDetailActivity activity;
    final int scene;
    final String url;

    ShareInfoCallback(MallBargainGoodsDetailActivity activity, int scene, String url) {
        this.activity = activity;
        this.scene = scene;
        this.url = url;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        activity.dismissLoadingDialog();

        String result = response.body();
        LogUtils.logInfo("砍价分享信息返回结果：" + result);

        ResultInfo info = ApiClient.parseResponse(activity, result, false);
        if (!info.isOK()) {
            return;
        }

        List<MallGoodsBargainShareInfo> list = JsonUtils.parseArray(info.getData(), MallGoodsBargainShareInfo[].class);
        if (ValidateUtils.isListEmpty(list)) {
            return;
        }

        // Shuffling and taking the first element picks one entry at random, so repeated shares may
        // use different titles and content.
        Collections.shuffle(list);
        MallGoodsBargainShareInfo shareInfo = list.get(0);

        ImageLoader.with(activity).load(activity.bargainDetail.getGoodsPic()).asBitmap().into(new ShareBitmapTarget(this, shareInfo));
    }

    @Override
    public void onError(HttpResponse<String> response) {
        activity.dismissLoadingDialog();
    }

}
