/*
 * Handles the reply to a phone-and-password login. On an OK reply, the UserAll data is parsed and
 * its WeChat and agent parts are cached as JSON in preferences. When an agent is present, the
 * token, user name and encrypted password are cached as well. After a one-second delay,
 * LoginRedirectTask runs and reads this object's package-visible fields. A non-OK reply,
 * unparsable data, both parts missing or a network failure each go to
 * AgentNavigator.showReLoginPrompt.
 */
package app.util;

import util.JsonUtils;
import util.LogUtils;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import crypto.CryptoUtil;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserAgent;
import com.mall.fanxun.entity.UserAll;
import com.mall.fanxun.entity.UserWeixin;

class LoginCallback extends StringRequestListener {
    final Dialog dialog;
    final Activity activity;
    final int type;
    final String userName;
    final String password;

    LoginCallback(Dialog dialog, Activity activity, int type, String userName, String password) {
        this.dialog = dialog;
        this.activity = activity;
        this.type = type;
        this.userName = userName;
        this.password = password;
    }

    public void onSuccess(HttpResponse response) {
        String respStr = (String) response.body();
        // 返回结果中含有登录token，不写入日志
        LogUtils.logInfo("手机密码登录返回结果已接收");

        ResultInfo result = ApiClient.parseResponse(this.activity, respStr, false);

        if (!result.isOK()) {
            AgentNavigator.showReLoginPrompt(this.activity, this.dialog, this.type);

            return;
        }

        UserAll all = JsonUtils.fromJson(result.getData(), UserAll.class);
        if (null == all) {
            AgentNavigator.showReLoginPrompt(this.activity, this.dialog, this.type);

            return;
        }

        UserWeixin weixin = all.getWeixin();
        UserAgent agent = all.getAgent();

        // A reply with neither part is treated as a failed login, and nothing is cached.
        if ((null == weixin) && (null == agent)) {
            AgentNavigator.showReLoginPrompt(this.activity, this.dialog, this.type);

            return;
        }

        if (null != weixin) {
            PrefsHelper.putPref(this.activity, "user_weixin_json", JsonUtils.toJson(weixin));
        }

        // The token and credentials are stored only with an agent. A reply carrying WeChat data
        // alone caches that data but leaves isLoggedIn false.
        if (null != agent) {
            PrefsHelper.putPref(this.activity, "user_agent_json", JsonUtils.toJson(agent));

            String token = agent.getToken();

            PrefsHelper.putPref(this.activity, "token", token);

            PrefsHelper.putPref(this.activity, "user_name", this.userName);

            String encryptedPsw = CryptoUtil.encrypt(this.password);
            PrefsHelper.putPref(this.activity, "user_psw", encryptedPsw);
        }

        // The handler posts to the looper of the thread delivering this callback. The delay keeps
        // the progress dialog visible for one second before the redirect dismisses it.
        new Handler().postDelayed(new LoginRedirectTask(this), 1000L);
    }

    public void onFailure(HttpResponse response) {
        AgentNavigator.showReLoginPrompt(this.activity, this.dialog, this.type);
    }

    public void onProgress(HttpRequest httpRequest) {
        this.dialog.show();
    }
}
