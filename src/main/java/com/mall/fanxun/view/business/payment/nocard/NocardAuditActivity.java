/*
 * Sends an application request for the business when the apply button is tapped, then turns the
 * server's status into the next step. The outcome is a success dialog that opens the promotion
 * code screen, a failure dialog that closes this screen, or a toast while review is pending.
 * Neither dialog can be cancelled, so its button is the only way out.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;

import org.json.JSONObject;

/**
 * 无卡小微通客户申请
 */
public class NocardAuditActivity extends BaseAppCompatActivity
        implements View.OnClickListener {

    private LinearLayout shareButton;                               // 申请按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_audit;
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.colorBackground), ContextCompat.getColor(this, R.color.colorWhiteF4), true);
        // 设置标题
        setTitleBar("小微通推广码", true);
        // 初始化控件
        shareButton = findViewById(R.id.share_button);
    }

    @Override
    protected void initListener() {
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_button:
                requestAudit();
                break;
            default:
                break;
        }
    }

    /**
     * 申请小微通审核
     */
    private void requestAudit() {
        // 发送请求
        ApiClient.postWithParams(this, "申请小微通", "http://api.app.example/polystone/noncard/add/user", null, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // A loading dialog covers the screen from the start of the POST, which carries no
                // parameters, until either callback dismisses it.
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(NocardAuditActivity.this, "请求异常");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("申请小微通返回结果：" + result);
                // 解析返回数据
                ResultInfo resultInfo = ApiClient.parseResponse(NocardAuditActivity.this, result, false);
                // A non-OK result shows the server's error message, with "请求异常" passed as the
                // fallback text.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(NocardAuditActivity.this, resultInfo.getErrorMsg(), "请求异常");
                    return;
                }
                // 返回数据
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    ToastUtils.showShortToast(NocardAuditActivity.this, "请求异常");
                    return;
                }
                // Status defaults to -2 when the field is absent, so such a reply takes the last
                // branch and is treated as a failure.
                int status = jsonObject.optInt("status", -2);
                // Status 0 means success with content, 1 means failure with the server's message
                // or a default, and 2 means review is in progress. For status 2 a toast is shown
                // and the screen stays open.
                if (status == 0) {
                    // The promotion content is handed to the next screen as the "content" extra.
                    // It is an empty string if the field is missing.
                    final String content = jsonObject.optString("content", "");
                    // 审核成功，开启业务
                    showAuditSuccess(content);
                } else if (status == 1) {
                    // 审核失败
                    String message = jsonObject.optString("msg", "审核失败");
                    showAuditFailure(message);
                } else if (status == 2) {
                    // 正在审核
                    ToastUtils.showShortToast(NocardAuditActivity.this, "正在审核，请稍后重试");
                } else {
                    String message = "审核失败";
                    showAuditFailure(message);
                }
            }
        });
    }

    /**
     * 显示审核成功的弹窗
     *
     * @param content 推广内容
     */
    private void showAuditSuccess(final String content) {
        new AlertDialogBuilder(this)
                .setTitle("审核成功")
                .setMessage("恭喜您成功开通小微通业务，获得邀请码一枚！", true)
                .setPositiveButton("查看推广码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the code screen with the content and finishes this one, so going
                        // back does not return to the application screen.
                        Intent intent = new Intent(NocardAuditActivity.this, NocardCodeActivity.class);
                        intent.putExtra("content", content);
                        startActivity(intent);
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 显示审核失败的弹窗
     *
     * @param message 失败原因
     */
    private void showAuditFailure(String message) {
        new AlertDialogBuilder(this)
                .setTitle("审核失败")
                .setMessage(message, true)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the failure dialog also finishes the screen.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
