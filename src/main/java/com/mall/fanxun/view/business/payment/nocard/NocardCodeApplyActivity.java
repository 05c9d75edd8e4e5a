/*
 * Lets a user apply for the service with an email address and shows progress on a three-step
 * indicator. Tapping submit checks the email format, highlights step 2, shows the loading dialog
 * and, one second later, asks the server whether the email is taken. Only a "0" reply leads to
 * submitApply, which posts the email and branches on the returned status. Status 0 highlights step
 * 3 and offers to open NocardCodeActivity. Status 2 opens NocardAuditActivity with request code
 * 301. Every failure dismisses the dialog and resets the indicator to step 1.
 */
package com.mall.fanxun.view.business.payment.nocard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import dialog.AlertDialogBuilder;
import dialog.DialogUtils;

import response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

public class NocardCodeApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText emailInput; // 邮箱输入框
    /**
     * Created once in initParams and shown on each submit. Whichever callback ends the request
     * chain dismisses it, so when the email is free it stays open across both requests.
     */
    private Dialog auditDialog; // 加载提示
    private TextView stepOneIcon; // 步骤1图标
    private TextView stepTwoIcon; // 步骤2图标
    private TextView stepThreeIcon; // 步骤3图标
    private TextView stepOneLabel; // 步骤1标识
    private TextView stepTwoLabel; // 步骤2标识
    private TextView stepThreeLabel; // 步骤3标识
    private TextView submitButton; // 提交按钮

    /**
     * 申请小微通
     */
    private void submitApply() {
        Map<String, String> params = new HashMap<String, String>();
        // Trimmed the same way as in onClick, so the address sent is exactly the one that passed
        // the format check.
        params.put("email", emailInput.getText().toString().trim());

        ApiClient.postWithParams(this, "申请小微通", "https://api.shop.example/polystone/noncard/add/user", params, new StringRequestListener() {
            @Override
            public void onSuccess(final HttpResponse<String> response) {
                // Dismissed before any parsing, so every outcome closes the loading dialog,
                // including the jump to the audit screen.
                auditDialog.dismiss();
                String result = response.getBody();
                LogUtils.logInfo("申请小微通返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardCodeApplyActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(NocardCodeApplyActivity.this, resultInfo.getErrorMsg(), "请求异常");
                    updateStepIndicator(1); // 重置为步骤一
                    return;
                }
                // A null object here is handled like a request error: toast, then back to step 1.
                JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
                if (json == null) {
                    ToastUtils.showShortToast(NocardCodeApplyActivity.this, "请求异常");
                    updateStepIndicator(1); // 重置为步骤一
                    return;
                }
                // The -2 default sends a reply with no status into the final else branch. For
                // example, data {"msg":"x"} yields -2 and shows the generic "审核失败" dialog.
                int status = json.optInt("status", -2); // 0-审核成功，1-审核失败，2-跳转审核页面
                if (status == 0) {
                    // 审核成功
                    String content = json.optString("content", "");
                    // Missing content becomes an empty string. It is forwarded unchanged as the
                    // "content" extra when the user opens the code screen.
                    showSuccessDialog(content);
                    updateStepIndicator(3);
                } else if (status == 1) {
                    // 审核失败
                    showErrorDialog(json.optString("msg", "审核失败"));
                    updateStepIndicator(1); // 重置为步骤一
                } else if (status == 2) {
                    // 跳转审核页面
                    Intent intent = new Intent(NocardCodeApplyActivity.this, NocardAuditActivity.class);
                    // The indicator is left on step 2 here. onActivityResult closes this screen
                    // when the audit screen returns.
                    NocardCodeApplyActivity.this.startActivityForResult(intent, 301);
                } else {
                    // 未知的状态
                    showErrorDialog("审核失败");
                    updateStepIndicator(1); // 重置为步骤一
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                auditDialog.dismiss();
                ToastUtils.showShortToast(NocardCodeApplyActivity.this, "请求异常");
                updateStepIndicator(1); // 重置为步骤一
            }
        });
    }

    /**
     * 判断用户输入的邮箱是否被占用
     */
    private void checkEmailUsed() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", emailInput.getText().toString().trim());

        ApiClient.getWithParams(this, "判断邮箱是否被占用", "https://api.shop.example/polystone/noncard/email/use", params, new StringRequestListener() {
            @Override
            public void onSuccess(final HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("判断邮箱是否被占用返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(NocardCodeApplyActivity.this, result, false);
                // A failed check dismisses the dialog, shows the error and resets the indicator to
                // step 1. The email is kept.
                if (!resultInfo.isOK()) {
                    auditDialog.dismiss();
                    ApiClient.showToast(NocardCodeApplyActivity.this, resultInfo.getErrorMsg(), "请求异常");
                    updateStepIndicator(1); // 重置为步骤一
                    return;
                }
                // Only the exact string "0" counts as free. Any other data, including null, is
                // treated as a taken address. On the "0" path the loading dialog stays up because
                // submitApply dismisses it.
                if ("0".equals(resultInfo.getData())) {
                    // 请求申请小微通
                    submitApply();
                } else {
                    // 邮箱已用
                    auditDialog.dismiss();
                    showErrorDialog("该邮箱账号已是小微通用户，请重新填写");
                    updateStepIndicator(1); // 重置为步骤一
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                auditDialog.dismiss();
                ToastUtils.showShortToast(NocardCodeApplyActivity.this, "请求异常");
                updateStepIndicator(1); // 重置为步骤一
            }
        });
    }

    /**
     * 显示审核错误信息的提示框
     *
     * @param msg 错误提示
     */
    private void showErrorDialog(final String msg) {
        // The dialog cannot be cancelled, so the user must press the button. Pressing it clears
        // the input, which fires afterTextChanged and disables submit until new text is typed.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(msg, true).setPositiveButton("重新提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText(""); // 清空输入框内容
            }
        }).setCancelable(false).show();
    }

    /**
     * 显示审核成功的提示框
     *
     * @param result 审核结果
     */
    private void showSuccessDialog(final String result) {
        // The button opens the code screen and sets RESULT_OK before finishing. NocardDescActivity
        // finishes on request 301 with RESULT_OK, so both screens close.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle("审核成功").setMessage("恭喜您成功开通小微通业务，获得邀请码一枚！", true).setPositiveButton("查看推广码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NocardCodeApplyActivity.this, NocardCodeActivity.class);
                intent.putExtra("content", result);
                NocardCodeApplyActivity.this.startActivity(intent);
                NocardCodeApplyActivity.this.setResult(RESULT_OK);
                NocardCodeApplyActivity.this.finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * 更新步骤的图标和标识
     *
     * @param step 步骤
     */
    private void updateStepIndicator(int step) {
        // Each case highlights exactly one step. The active step gets background 2131165705 and
        // text colour #4387f0; the other two get 2131165706 and #b3b3b3. Any value other than 1 to
        // 3 leaves all six views unchanged.
        switch (step) {
            case 1: {
                // 步骤一
                stepOneIcon.setBackgroundResource(2131165705);
                stepTwoIcon.setBackgroundResource(2131165706);
                stepThreeIcon.setBackgroundResource(2131165706);
                stepOneLabel.setTextColor(Color.parseColor("#4387f0"));
                stepTwoLabel.setTextColor(Color.parseColor("#b3b3b3"));
                stepThreeLabel.setTextColor(Color.parseColor("#b3b3b3"));
            }
            break;
            case 2: {
                // 步骤二
                stepOneIcon.setBackgroundResource(2131165706);
                stepTwoIcon.setBackgroundResource(2131165705);
                stepThreeIcon.setBackgroundResource(2131165706);
                stepOneLabel.setTextColor(Color.parseColor("#b3b3b3"));
                stepTwoLabel.setTextColor(Color.parseColor("#4387f0"));
                stepThreeLabel.setTextColor(Color.parseColor("#b3b3b3"));
            }
            break;
            case 3: {
                // 步骤三
                stepOneIcon.setBackgroundResource(2131165706);
                stepTwoIcon.setBackgroundResource(2131165706);
                stepThreeIcon.setBackgroundResource(2131165705);
                stepOneLabel.setTextColor(Color.parseColor("#b3b3b3"));
                stepTwoLabel.setTextColor(Color.parseColor("#b3b3b3"));
                stepThreeLabel.setTextColor(Color.parseColor("#4387f0"));
            }
            break;
        }
    }

    @Override
    protected void initParams() {
        // This single dialog instance is reused by onClick and all callbacks. Cancelling it calls
        // ApiClient.init with this activity.
        auditDialog = DialogUtils.showLoading(NocardCodeApplyActivity.this, "审核中...");
        auditDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ApiClient.init(NocardCodeApplyActivity.this);
            }
        });
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the field has at least one character. The email
                // format itself is checked later, in onClick.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, 2131034168),
                ContextCompat.getColor(this, 2131034384), true);
        setTitleBar("小微通推广码", true);

        // These views must be bound before initListener attaches listeners and before
        // updateStepIndicator runs.
        stepOneIcon = (TextView) findViewById(R.id.step_one);
        stepTwoIcon = (TextView) findViewById(R.id.step_two);
        stepThreeIcon = (TextView) findViewById(R.id.step_three);
        stepOneLabel = (TextView) findViewById(R.id.step_label_one);
        stepTwoLabel = (TextView) findViewById(R.id.step_label_two);
        stepThreeLabel = (TextView) findViewById(R.id.step_label_three);
        submitButton = (TextView) findViewById(R.id.submit);
        emailInput = (EditText) findViewById(R.id.input_email);
    }

    @Override
    protected int getLayoutId() {
        return 2131427457;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 301, whatever its resultCode, sets RESULT_OK and finishes. This
        // in turn lets NocardDescActivity close as well.
        if (requestCode == 301) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // 提交申请
            if (!ValidateUtils.isEmail(emailInput.getText().toString().trim())) {
                ToastUtils.showShortToast(NocardCodeApplyActivity.this, "请输入正确的邮箱");
                return;
            }
            // The indicator moves to step 2 only after the format check passes. An invalid email
            // just shows a toast and changes nothing.
            updateStepIndicator(2); // 修改步骤标识
            auditDialog.show(); // 显示等待提示
            // The Handler is created on the UI thread, so checkEmailUsed runs there 1000 ms after
            // the tap, while the loading dialog is already visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 验证邮箱是否可用
                    checkEmailUsed();
                }
            }, 1000);
        }
    }

}
