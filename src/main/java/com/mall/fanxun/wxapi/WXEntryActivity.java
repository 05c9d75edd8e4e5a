/*
 * Receives WeChat SDK callbacks for login authorization and message sharing and forwards each
 * result as a local broadcast. The activity has no UI of its own: it passes the launching intent,
 * or any later one, to the SDK, which calls onResp, and onResp finishes the activity after
 * handling the response. An auth result carries errCode plus the auth code on success; a share
 * result carries only errCode.
 */
package com.mall.fanxun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mall.fanxun.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import broadcast.LocalBroadcastHelper;

import util.LogUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passes the intent to the SDK, which dispatches it to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent before it is handed to the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        //登录授权回调
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtils.info("微信登录授权回调...");
            int errCode = resp.errCode;
            LogUtils.info("errCode->" + errCode);

            // Receivers listening for this action get errCode, and also the auth code when errCode
            // is ERR_OK.
            Intent intent = new Intent("wxAuthResultReceiver");
            intent.putExtra("errCode", errCode);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast holds because the type was checked to be COMMAND_SENDAUTH.
                String code = ((SendAuth.Resp) resp).code;
                intent.putExtra("code", code);
            }
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        }

        //分享回调
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            LogUtils.info("微信分享回调...");

            int errCode = resp.errCode;
            LogUtils.info("errCode->" + errCode);

            Intent intent = new Intent("wxShareResultReceiver");
            intent.putExtra("errCode", errCode);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        }

        // Finishes for every response type, including ones matching neither branch.
        this.finish();
    }
}
