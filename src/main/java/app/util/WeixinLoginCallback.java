/*
 * Handles the reply to a WeChat code login. It caches the WeChat and agent JSON, and when an agent
 * is present also the token and a user name. After one second it runs WeixinLoginRedirectTask,
 * which reads this object's fields. A non-OK reply, unparsable data, both parts missing or a
 * network failure each go to AgentNavigator.showWeixinLoginFailure. Unlike the phone login, no
 * password is saved, so refreshAccount skips these sessions.
 */
package app.util;

import util.JsonUtils;
import util.LogUtils;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.entity.UserAll;
import com.mall.fanxun.entity.UserWeixin;

class WeixinLoginCallback extends StringRequestListener {
    final Dialog dialog;
    final Activity activity;
    final int type;

    WeixinLoginCallback(Dialog dialog, Activity activity, int type) {
        this.dialog = dialog;
        this.activity = activity;
        this.type = type;
    }

    public void onSuccess(HttpResponse response) {
        String respStr = (String) response.body();
        // 返回结果中含有登录token，不写入日志
        LogUtils.logInfo("微信登录返回结果已接收");

        ResultInfo result = ApiClient.parseResponse(this.activity, respStr, false);

        if (!result.isOK()) {
            AgentNavigator.showWeixinLoginFailure(this.activity, this.dialog, this.type);

            return;
        }

        UserAll all = JsonUtils.fromJson(result.getData(), UserAll.class);
        if (null == all) {
            AgentNavigator.showWeixinLoginFailure(this.activity, this.dialog, this.type);

            return;
        }

        UserWeixin weixin = all.getWeixin();
        UserAgent agent = all.getAgent();

        if ((null == weixin) && (null == agent)) {
            AgentNavigator.showWeixinLoginFailure(this.activity, this.dialog, this.type);

            return;
        }

        if (null != weixin) {
            PrefsHelper.putPref(this.activity, "user_weixin_json", JsonUtils.toJson(weixin));
        }

        // The agent JSON must be written before the user name, because getAgentPhone reads the
        // phone back from that preference. With the order reversed, "user_name" would get "" or
        // the phone of the previous session.
        if (null != agent) {
            PrefsHelper.putPref(this.activity, "user_agent_json", JsonUtils.toJson(agent));

            String token = agent.getToken();
            PrefsHelper.putPref(this.activity, "token", token);

            String agentPhone = AgentNavigator.getAgentPhone(this.activity);
            PrefsHelper.putPref(this.activity, "user_name", agentPhone);
        }

        // Same one-second delay as the phone login, so the dialog stays up until the redirect task
        // dismisses it.
        new Handler().postDelayed(new WeixinLoginRedirectTask(this), 1000L);
    }

    public void onFailure(HttpResponse response) {
        AgentNavigator.showWeixinLoginFailure(this.activity, this.dialog, this.type);
    }

    public void onProgress(HttpRequest httpRequest) {
        this.dialog.show();
    }
}
