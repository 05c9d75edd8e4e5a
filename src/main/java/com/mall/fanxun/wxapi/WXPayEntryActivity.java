/*
 * Receives WeChat Pay results from the SDK and forwards the error code as a local broadcast under
 * the action "wxPayResultReceiver". The launching intent and any later one are passed to the SDK,
 * which calls onResp. The activity then finishes whatever the response type.
 */
package com.mall.fanxun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mall.fanxun.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import broadcast.LocalBroadcastHelper;

import util.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent runs first so getIntent stays in step with the intent just handled.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        //支付回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.info("微信支付回调...");
            Intent intent = new Intent("wxPayResultReceiver");
            // Only errCode is forwarded; listeners decide success or failure from it.
            intent.putExtra("errCode", resp.errCode);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        }

        // Closes the empty screen after every response, pay or not.
        this.finish();
    }
}
