/*
 * Shows the confirm screen for a terminal application, where the user sets a region and a street
 * address and then submits. On load the screen fills both fields and the three region ids from the
 * user profile. The region can also be picked in ChooseAddrPCCActivity, with request code 301. The
 * ids are shared state, sent with both the profile update and the apply request. Submit first
 * posts the profile update and only calls submitApply once that succeeds. The final dialog sets
 * RESULT_OK and closes the screen. Text watchers turn the submit button on only when both fields
 * have content.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserExt;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class TerminalApplyConfirmActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView submitButton;
    private TextView selectAddressButton;
    private EditText regionInput;
    private EditText addressInput;
    private LinearLayout clearAddressButton;

    /**
     * Region ids, sent as provenceId, cityId and areaId. The profile load or the region picker
     * fills them. They stay empty strings if neither supplies a value.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";

    @Override
    protected void loadData() {
        loadUserProfile();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        selectAddressButton.setOnClickListener(this);
        clearAddressButton.setOnClickListener(this);
        // Region watcher. Setting the region text from code, in the profile load or after the
        // picker returns, also fires this watcher.
        regionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty region rechecks the button, using the trimmed address. When the
                // region becomes empty the button keeps whatever state it had.
                if (s.length() > 0) {
                    updateSubmitState(addressInput);
                }
            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Address watcher. It shows the clear button only while there is text. An empty
                // address always turns submit off, whatever the region holds.
                if (s.length() > 0) {
                    clearAddressButton.setVisibility(View.VISIBLE);
                    updateSubmitState(regionInput);
                }
                else {
                    clearAddressButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("订单确认",true);
        submitButton = findViewById(R.id.tv_submit);
        selectAddressButton = findViewById(R.id.tv_region);
        regionInput = findViewById(R.id.edt_region);
        addressInput = findViewById(R.id.edt_addr);
        clearAddressButton = findViewById(R.id.ll_clear_addr);
    }

    /**
     * Decides the button state from the other field, the one passed in, after trimming. For
     * example, an address of three spaces trims to "", so the button is turned off.
     */
    private void updateSubmitState(EditText editText) {
        String region = editText.getText().toString().trim();
        if (region.length() > 0) {
            submitButton.setEnabled(true);
        }
        else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Fetches the profile for the agent's phone so the form is prefilled. A non-OK reply or a null
     * parse leaves the fields as they were, with no message.
     */
    private void loadUserProfile() {
        Map<String, String> data = new HashMap<>();
        data.put("phone", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "用户扩展信息", "https://api.shop.example/polystone/personal/profile", data, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.logInfo("用户扩展信息返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyConfirmActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                UserExt userExt = JsonUtils.fromJson(resultInfo.getData(), UserExt.class);
                if (userExt == null) {
                    return;
                }
                String address = userExt.getAddress();
                if (!ValidateUtils.isBlank(address)) {
                    addressInput.setText(address);
                }
                String provinceName = userExt.getProvenceName();
                if (!ValidateUtils.isBlank(provinceName)) {
                    // The region text is built as "province city area", separated by spaces, and
                    // only when the province name is not blank.
                    regionInput.setText(userExt.getProvenceName() + " " + userExt.getCityName() + " " + userExt.getAreaName());
                }
                // The ids are overwritten even when the province name was blank and the region
                // text was left unchanged.
                provinceId = userExt.getProvenceId();
                cityId = userExt.getCityId();
                areaId = userExt.getAreaId();
            }
        });
    }

    // Saves the address to the user profile first; the apply request is sent only after that succeeds.
    private void updateUserProfile() {
        Map<String, String> data = new HashMap<>();
        data.put("provenceId", provinceId);
        data.put("cityId", cityId);
        data.put("areaId", areaId);
        data.put("address", addressInput.getText().toString().trim());
        ApiClient.postWithParams(this, "修改用户扩展信息", "https://api.shop.example/polystone/h5/personal/profile/update", data, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog opened here stays open after a successful update. It is
                // closed later by submitApply's onSuccess or onError.
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String resultJson = response.body();
                LogUtils.logInfo("修改用户扩展信息返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyConfirmActivity.this, resultJson, false);
                // On failure the dialog is closed here and a fallback message is used when the
                // server gives none. The apply request is not sent.
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    String error = resultInfo.getErrorMsg();
                    if (ValidateUtils.isBlank(error)) {
                        error = "暂时无法申请";
                    }
                    ToastUtils.showShortToast(TerminalApplyConfirmActivity.this, error);
                    return;
                }
                submitApply();
            }
        });
    }

    /**
     * Sends the apply request with the same ids and trimmed address as the profile update. Its
     * success is only confirmed through the dialog below.
     */
    private void submitApply() {
        Map<String, String> data = new HashMap<>();
        data.put("provenceId", provinceId);
        data.put("cityId", cityId);
        data.put("areaId", areaId);
        data.put("address", addressInput.getText().toString().trim());
        ApiClient.getWithParams(this, "申请终端", "https://api.shop.example/polystone/business/promote/terminal/apply", data, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String resultJson = response.body();
                LogUtils.logInfo("申请终端返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(TerminalApplyConfirmActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    String error = resultInfo.getErrorMsg();
                    if (ValidateUtils.isBlank(error)) {
                        error = "暂时无法申请";
                    }
                    ToastUtils.showShortToast(TerminalApplyConfirmActivity.this, error);
                    return;
                }
                // The dialog cannot be cancelled, so its button is the only way out of it. That
                // button reports success to the caller.
                AlertDialogBuilder builder = new AlertDialogBuilder(TerminalApplyConfirmActivity.this);
                builder.setMessage("申请成功\n\n我们会尽快与您联系并配送闪电宝", true).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setCancelable(false).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 301 matches the picker launched in onClick. Any other result, or a
        // cancelled pick, is ignored.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            AddrResult addrResult = (AddrResult) resultData.getSerializableExtra("addrResult");
            provinceId = addrResult.getProvinceId();
            cityId = addrResult.getCityId();
            // The picker's county id and name fill the area slot.
            areaId = addrResult.getCountyId();
            regionInput.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
            LogUtils.log("provinceId:" + provinceId);
            LogUtils.log("cityId:" + cityId);
            LogUtils.log("countyId:" + areaId);
            LogUtils.log("provinceName:" + addrResult.getProvinceName());
            LogUtils.log("cityName:" + addrResult.getCityName());
            LogUtils.log("countyName:" + addrResult.getCountyName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                updateUserProfile();
                break;
            case R.id.tv_region:
                // Hides the keyboard before the picker slides up from the bottom.
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                startActivityForResult(new Intent(this, ChooseAddrPCCActivity.class), 301);
                overridePendingTransition(R.anim.anim_bottom_to_up, 0);
                break;
            case R.id.ll_clear_addr:
                // Clearing the text fires the address watcher, which hides this button and turns
                // submit off.
                addressInput.setText("");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply_confirm;
    }
}
