/*
 * Sends GET, POST and DELETE requests through HttpFactory and tags each one with the calling
 * Context, so that cancelRequests can later cancel every request started for that Context. Every
 * request except downloadFile carries common headers read from preferences and device info. Each
 * parameter name and value is encrypted with CryptoUtil2 and then URL-encoded; GET and DELETE put
 * the pairs in the query string, while POST sends them as body params. parseResponse turns the
 * JSON reply into a ResultInfo, and for code 1001 it shows a login-expired dialog. A preference
 * flag and a weak reference to the showing Context keep that dialog from being stacked.
 */
package app.util;

import util.ToastUtils;
import util.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.mall.fanxun.entity.ResultInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.codec.CryptoUtil2;
import app.codec.UrlEncoder;
import app.net.HttpFactory;
import app.net.callback.FileRequestListener;
import app.net.callback.StringRequestListener;
import app.net.model.RequestParams;
import app.net.request.DeleteRequest;
import app.net.request.GetRequest;
import app.net.request.PostRequest;
import dialog.AlertDialogBuilder;

/**
 * 网络请求工具类
 */
public class ApiClient {

    /**
     * These codes only choose the method label that logRequest prints.
     */
    private static final int REQUEST_GET = 0;
    private static final int REQUEST_POST = 1;
    private static final int REQUEST_DELETE = 2;

    /**
     * Preference key for a flag that is true from the moment the login-expired dialog is shown
     * until the user taps its button.
     */
    private static final String LOGIN_OVERDUE = "is_show_login_overdue_dialog";

    /**
     * Held weakly so the static field does not keep a finished Activity in memory; once it is
     * collected, isOverdueDialogShowing sees null.
     */
    private static WeakReference<Context> overdueDialogContext;

    public static void init(Context context) {
        HttpFactory.getInstance().init(context);
    }

    /**
     * 取消该页面发起的请求
     */
    public static void cancelRequests(Context context) {
        // This works only because every request method here calls setTag with the same Context
        // object that the caller passes in.
        HttpFactory.getInstance().cancelTag(context);
    }

    public static void getWithParams(Context context, String apiName, String url, Map<String, String> params, StringRequestListener listener) {
        // The log shows the parameters in plain form, before buildUrl encrypts them.
        logRequest(REQUEST_GET, context, apiName, url, params);
        GetRequest request = HttpFactory.get(buildUrl(url, params, true)).setTag(context);
        request.setHeaders(buildCommonHeaders(context)).execute(listener);
    }

    public static void postWithParams(Context context, String apiName, String url, Map<String, String> params, StringRequestListener listener) {
        logRequest(REQUEST_POST, context, apiName, url, params);
        // Unlike GET and DELETE, the URL stays bare and the encrypted pairs go in the body.
        PostRequest request = HttpFactory.post(url).setTag(context);
        request.setHeaders(buildCommonHeaders(context)).params(encodeParams(params, true)).execute(listener);
    }

    public static void deleteWithParams(Context context, String apiName, String url, Map<String, String> params, StringRequestListener listener) {
        logRequest(REQUEST_DELETE, context, apiName, url, params);
        DeleteRequest request = HttpFactory.delete(buildUrl(url, params, true)).setTag(context);
        request.setHeaders(buildCommonHeaders(context)).execute(listener);
    }

    /**
     * 不带公共请求头的GET请求
     */
    public static void downloadFile(Context context, String url, FileRequestListener listener) {
        // No common headers and no logging, so the request carries no token; it is still tagged,
        // so cancelRequests stops it.
        GetRequest request = HttpFactory.get(url).setTag(context);
        request.execute(listener);
    }

    /**
     * 包含token信息
     */
    private static RequestParams buildCommonHeaders(Context context) {
        RequestParams headers = new RequestParams();
        // An empty string is sent when the user is not logged in; lng and lat below fall back to
        // empty strings in the same way.
        String token = (String) PrefsHelper.getPref(context, "token", "");
        headers.put("token", token);
        headers.put("model", Build.MODEL);
        String deviceId = NetworkUtils.getDeviceId(context).toString();
        headers.put("device", deviceId);// 获得设备编码
        headers.put("os", "android" + Build.VERSION.RELEASE);// 操作系统版本
        headers.put("version", NetworkUtils.getAppVersion(context));
        //header中存放经纬度
        headers.put("lng", (String) PrefsHelper.getPref(context, "longitude", ""));
        headers.put("lat", (String) PrefsHelper.getPref(context, "latitude", ""));
        return headers;
    }

    /**
     * 获取加密参数
     *
     * @param params 参数
     * @param isEnc  是否加密
     */
    private static Map<String, String> encodeParams(Map<String, String> params, boolean isEnc) {
        // A null or empty map returns null rather than an empty map, so postWithParams passes null
        // to params(...) when there are no parameters.
        if (params != null && params.size() > 0) {
            if (!isEnc) {
                return params;
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                //加密后编码
                String key = UrlEncoder.encode(CryptoUtil2.encrypt(entry.getKey()));
                String value = UrlEncoder.encode(CryptoUtil2.encrypt(entry.getValue()));
                map.put(key, value);
                LogUtils.logInfo("{" + entry.getKey() + " , " + entry.getValue() + "}" + "-->" + "{" + key + " , " + value + "}");
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * 拼接带参数的请求地址
     *
     * @param url    接口地址
     * @param params 参数
     * @param isEnc  是否加密
     */
    private static String buildUrl(String url, Map<String, String> params, boolean isEnc) {
        // Each pair is prefixed with "&", and then the first "&" becomes "?". For example,
        // unencrypted {a=1, b=2} gives "&a=1&b=2", which becomes "?a=1&b=2". The url is therefore
        // expected to have no query string of its own.
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = isEnc ? UrlEncoder.encode(CryptoUtil2.encrypt(entry.getKey())) : entry.getKey();
                // When isEnc is false, values are appended without URL-encoding.
                String value = isEnc ? UrlEncoder.encode(CryptoUtil2.encrypt(entry.getValue())) : entry.getValue();
                if (isEnc) {
                    LogUtils.logInfo("{" + entry.getKey() + " , " + entry.getValue() + "}" + "-->" + "{" + key + " , " + value + "}");
                }
                builder.append("&").append(key).append("=").append(value);
            }
            url += builder.toString().replaceFirst("&", "?");
            LogUtils.logInfo("请求地址：" + url);
        }
        return url;
    }

    /**
     * 解析返回的json字符串
     */
    public static ResultInfo parseResponse(Context context, String data, boolean enableEnc) {
        // These defaults are what the caller gets if the data is not valid JSON: not OK, code -1,
        // and empty data and message.
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setOK(false);
        resultInfo.setData("");
        resultInfo.setErrorMsg("");
        resultInfo.setCode(-1);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt returns 0 when "code" is missing, so a reply with no code counts as success.
            int code = jsonObject.optInt("code");
            resultInfo.setCode(code);
            if (code == 0) {
                resultInfo.setOK(true);
                // optString gives "" for a missing "obj", and nested objects come back as their
                // JSON text.
                data = jsonObject.optString("obj");
                data = !ValidateUtils.isBlank(data) ? data : "";
                resultInfo.setData(data);
            } else {
                String errorMsg = jsonObject.optString("msg");
                resultInfo.setErrorMsg(!ValidateUtils.isBlank(errorMsg) ? errorMsg : "");
                //1001：登录信息已失效，跳转至登录页
                Boolean hasShow = (Boolean) PrefsHelper.getPref(context, LOGIN_OVERDUE, false);
                // The flag is set right after the dialog is shown and cleared only when the user
                // confirms; while the screen showing that dialog is alive, further 1001 responses
                // show no second dialog.
                if (code == 1001 && !(hasShow && isOverdueDialogShowing())) {
                    // The dialog appears when the flag is false, or when the flag is true but the
                    // recorded Context is gone or finishing. For example, if the process died
                    // before the user confirmed, the flag stays true while the reference is null,
                    // so the dialog shows again.
                    new AlertDialogBuilder(context).setMessage("登录信息已过期，请重新登录", true).setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The flag is cleared before logout so that the next 1001 can show a
                            // new dialog.
                            PrefsHelper.putPref(context, LOGIN_OVERDUE, false);
                            AgentNavigator.logout(context, null);
                        }
                    }).setCancelable(false).show();

                    PrefsHelper.putPref(context, LOGIN_OVERDUE, true);
                    // This is recorded after show() so that isOverdueDialogShowing checks the
                    // screen that actually holds the dialog.
                    overdueDialogContext = new WeakReference<>(context);
                }
            }
        } catch (Exception ex) {
            // The exception is swallowed, and the result is returned with whatever fields were set
            // before the failure.
            LogUtils.log(ex.getMessage());
        }
        return resultInfo;
    }

    private static boolean isOverdueDialogShowing() {
        Context shown = overdueDialogContext == null ? null : overdueDialogContext.get();
        if (shown instanceof Activity) {
            Activity activity = (Activity) shown;
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older devices only
            // isFinishing is checked.
            return !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
        }
        // A Context that is not an Activity counts as showing for as long as it has not been
        // garbage-collected.
        return shown != null;
    }

    public static void showToast(Context context, String msg, String error) {
        // The server message wins, and error is the fallback only when msg is blank.
        String message = ValidateUtils.isBlank(msg) ? error : msg;
        ToastUtils.showShortToast(context, message);
    }

    private static void logRequest(int method, Context context, String apiName, String url, Map<String, String> params) {
        String methodName = "";
        switch (method) {
            case REQUEST_GET:
                methodName = "GET";
                break;
            case REQUEST_POST:
                methodName = "POST";
                break;
            case REQUEST_DELETE:
                methodName = "DELETE";
                break;
        }
        // The logs frame the request in a box: header, address, masked token, then the raw params.
        LogUtils.logInfo("╔═══════════════════════════════════════════════════════════════════════════════════════");
        LogUtils.logInfo("║" + apiName + "请求详情 " + methodName);
        LogUtils.logInfo("╟───────────────────────────────────────────────────────────────────────────────────────");
        LogUtils.logInfo("║地址：" + url);
        // token只标明是否存在，不输出明文
        String token = (String) PrefsHelper.getPref(context, "token", "");
        LogUtils.logInfo("║token：" + (TextUtils.isEmpty(token) ? "" : "***"));
        if (params != null) {
            LogUtils.logInfo("║参数：" + params.toString());
        }
        LogUtils.logInfo("╚═══════════════════════════════════════════════════════════════════════════════════════");
    }

}
