/*
 * Collects invoice details for a set of orders and submits them as an invoice request. Two
 * independent flags drive the form: electronic versus paper, and special versus normal. Together
 * they decide which sections refreshInvoiceViews shows, which fields showConfirmDialog checks and
 * previews, and which parameters submitInvoice sends. A submit tap validates the fields and opens
 * a preview dialog that cannot be cancelled. Its confirm button posts the request, and on success
 * the activity opens the success screen, sets RESULT_OK and finishes. A separate config request
 * decides whether the bill-description link is shown and, when tapped, opens its web page; the
 * region picker answers through onActivityResult under request code 301.
 */
package com.mall.fanxun.view.mall.invoice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ConfigInfo;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.net.callback.StringRequestListener;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.CallUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import dialog.DialogUtils;

/**
 * Registers itself as the click listener for both the form views and the preview dialog's buttons,
 * so one onClick switch on view id handles every tap.
 */
public class InvoiceAddActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Order identifiers from the launching intent, sent unchanged as the "nos" parameter; null
     * when the extra is absent.
     */
    private String orderIds;
    /**
     * True selects the special invoice: invoiceType "1", with the tax number and company bank
     * fields shown, required (tax number only) and sent. It starts true, so the form opens in
     * special mode.
     */
    private boolean isSpecialInvoice = true;
    /**
     * True selects the electronic invoice (invoiceStyle "0", email required). False selects paper
     * (invoiceStyle "1", consignee name, region and detail address required). It starts true.
     */
    private boolean isElectronicInvoice = true;

    /**
     * Only displays the formatted amount; submitInvoice never reads it.
     */
    private EditText amountEdit;
    private TextView addressView;
    private EditText detailAddressEdit;
    /**
     * Bound to the title bar's first tab text, which is why onClick matches R.id.topTabFirstText
     * for submit.
     */
    private TextView submitButton;
    /**
     * Bound to the title bar's second tab text; it stays hidden until the config request returns a
     * non-blank description URL.
     */
    private TextView billDescriptionView;

    private LinearLayout electronicTabLayout, paperTabLayout;
    private LinearLayout normalTypeOption, specialTypeOption;
    private ImageView specialRadioImage, normalRadioImage;
    private LinearLayout taxNumberLayout;
    private LinearLayout paperInvoiceLayout, electronicInvoiceLayout, paperInvoiceExtraLayout;
    private TextView paperInvoiceHintView;
    private TextView electronicTabTextFirst, electronicTabTextSecond, paperTabTextFirst, paperTabTextSecond;
    private EditText invoiceTitleEdit, taxNumberEdit, consigneeNameEdit, consigneeEmailEdit, consigneePhoneEdit;
    private LinearLayout bankNameLayout, bankNoLayout, companyAddressLayout, companyPhoneLayout;
    private TextView bankNameView, bankNoView, companyAddressView, companyPhoneView;

    @Override
    protected void initParams() {
        orderIds = getIntent().getStringExtra("orderIds");
        // Defaults to 0 when the extra is missing, so the field then shows "¥" followed by zero
        // formatted to two decimal places; for 12.5 the call is formatDecimalText(12.5, 2) with
        // the "¥" prefix.
        double money = getIntent().getDoubleExtra("money", 0);
        amountEdit.setText("¥" + NumberFormatter.formatDecimalText(Double.valueOf(money), 2));
        // Applies the starting flag values (electronic and special) so the tabs, radio images and
        // optional sections match the state before any tap.
        refreshInvoiceViews();
    }

    @Override
    protected void loadData() {
        // Passing false makes this a silent load: no loading dialog and no web page, it only
        // decides whether the description link is visible.
        loadBillDescription(false);
    }

    @Override
    protected void initListener() {
        // Each listener is this activity; onClick tells the sources apart by view id.
        submitButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        billDescriptionView.setOnClickListener(this);
        electronicTabLayout.setOnClickListener(this);
        paperTabLayout.setOnClickListener(this);
        normalTypeOption.setOnClickListener(this);
        specialTypeOption.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleBar("开发票", true);
        submitButton = (TextView) findViewById(R.id.topTabFirstText);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        addressView = (TextView) findViewById(R.id.addressView);
        detailAddressEdit = (EditText) findViewById(R.id.detailAddressEdit);
        billDescriptionView = (TextView) findViewById(R.id.topTabSecondText);
        billDescriptionView.setText("开票说明");
        // Hidden here so the link appears only after loadBillDescription finds a URL.
        billDescriptionView.setVisibility(View.GONE);

        electronicTabLayout = (LinearLayout) findViewById(R.id.electronicTabLayout);
        paperTabLayout = (LinearLayout) findViewById(R.id.paperTabLayout);
        normalTypeOption = (LinearLayout) findViewById(R.id.normalTypeOption);
        specialTypeOption = (LinearLayout) findViewById(R.id.specialTypeOption);
        specialRadioImage = (ImageView) findViewById(R.id.specialRadioImage);
        normalRadioImage = (ImageView) findViewById(R.id.normalRadioImage);
        taxNumberLayout = (LinearLayout) findViewById(R.id.taxNumberLayout);
        paperInvoiceLayout = (LinearLayout) findViewById(R.id.paperInvoiceLayout);
        electronicInvoiceLayout = (LinearLayout) findViewById(R.id.electronicInvoiceLayout);
        paperInvoiceExtraLayout = (LinearLayout) findViewById(R.id.paperInvoiceExtraLayout);
        paperInvoiceHintView = (TextView) findViewById(R.id.paperInvoiceHintView);
        electronicTabTextFirst = (TextView) findViewById(R.id.electronicTabTextFirst);
        electronicTabTextSecond = (TextView) findViewById(R.id.electronicTabTextSecond);
        paperTabTextFirst = (TextView) findViewById(R.id.paperTabTextFirst);
        paperTabTextSecond = (TextView) findViewById(R.id.paperTabTextSecond);
        invoiceTitleEdit = (EditText) findViewById(R.id.invoiceTitleEdit);
        taxNumberEdit = (EditText) findViewById(R.id.taxNumberEdit);
        consigneeNameEdit = (EditText) findViewById(R.id.consigneeNameEdit);
        consigneeEmailEdit = (EditText) findViewById(R.id.consigneeEmailEdit);
        consigneePhoneEdit = (EditText) findViewById(R.id.consigneePhoneEdit);
        bankNameLayout = (LinearLayout) findViewById(R.id.bankNameLayout);
        bankNoLayout = (LinearLayout) findViewById(R.id.bankNoLayout);
        companyAddressLayout = (LinearLayout) findViewById(R.id.companyAddressLayout);
        companyPhoneLayout = (LinearLayout) findViewById(R.id.companyPhoneLayout);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        bankNoView = (TextView) findViewById(R.id.bankNoView);
        companyAddressView = (TextView) findViewById(R.id.companyAddressView);
        companyPhoneView = (TextView) findViewById(R.id.companyPhoneView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_add;
    }

    /**
     * Requests the H5 config list and takes the content of the first entry whose englishName is
     * "billDesc" as the description URL. A blank or missing URL hides the link and a present one
     * shows it. With isShowDetail true, which is the user tap, it also shows a loading dialog
     * during the request and opens the URL in a web page titled with the link text.
     */
    private void loadBillDescription(final boolean isShowDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "app.H5.setting");
        ApiClient.getWithParams(this, "H5配置-开发票说明", "http://api.mall.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Dismissed unconditionally, even on the silent load where onStart showed nothing.
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("H5配置-开发票说明返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(InvoiceAddActivity.this, result, false);
                // A failed result or an empty list returns early and leaves the link's visibility
                // as it was.
                if (!resultInfo.isOK()) {
                    return;
                }
                List<ConfigInfo> configInfoList = JsonUtils.parseArray(resultInfo.getData(), ConfigInfo[].class);
                if (ValidateUtils.isListEmpty(configInfoList)) {
                    return;
                }
                // Stays empty when no entry matches, which sends control to the hiding branch
                // below.
                String url = "";
                for (ConfigInfo configInfo : configInfoList) {
                    if ("billDesc".equals(configInfo.getEnglishName())) {
                        url = configInfo.getContent();
                        // Stops at the first match, so among duplicate "billDesc" entries the
                        // earliest wins.
                        break;
                    }
                }
                if (ValidateUtils.isBlank(url)) {
                    billDescriptionView.setVisibility(View.GONE);
                } else {
                    billDescriptionView.setVisibility(View.VISIBLE);
                    if (isShowDetail) {
                        Bundle args = new Bundle();
                        args.putString("title", billDescriptionView.getText().toString());
                        // The URL gets a token appended through AgentNavigator before the web page
                        // opens.
                        args.putString("url", AgentNavigator.appendToken(InvoiceAddActivity.this, url));
                        CallUtils.openWebPage(InvoiceAddActivity.this, args);
                    }
                }
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // Only the user-triggered load shows a loading dialog, so the startup load does
                // not block the form.
                if (isShowDetail) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Two independent blocks, one per flag, restyle the tabs and radio images and toggle the
     * dependent sections. Every flag change in onClick must be followed by this call, or the
     * screen and the submitted parameters fall out of step.
     */
    private void refreshInvoiceViews() {
        if (isElectronicInvoice) {
            // The selected tab gets the top_tab_receiver background and blue_0C7BED text; the
            // other tab gets top_tab_about and blue_7.
            electronicTabLayout.setBackgroundResource(R.mipmap.top_tab_receiver);
            paperTabLayout.setBackgroundResource(R.mipmap.top_tab_about);
            electronicTabTextFirst.setTextColor(ContextCompat.getColor(this, R.color.blue_0C7BED));
            electronicTabTextSecond.setTextColor(ContextCompat.getColor(this, R.color.blue_0C7BED));
            paperTabTextFirst.setTextColor(ContextCompat.getColor(this, R.color.blue_7));
            paperTabTextSecond.setTextColor(ContextCompat.getColor(this, R.color.blue_7));
            paperInvoiceLayout.setVisibility(View.GONE);
            electronicInvoiceLayout.setVisibility(View.VISIBLE);
            paperInvoiceExtraLayout.setVisibility(View.GONE);
            paperInvoiceHintView.setVisibility(View.GONE);
        } else {
            electronicTabLayout.setBackgroundResource(R.mipmap.top_tab_about);
            paperTabLayout.setBackgroundResource(R.mipmap.top_tab_receiver);
            electronicTabTextFirst.setTextColor(ContextCompat.getColor(this, R.color.blue_7));
            electronicTabTextSecond.setTextColor(ContextCompat.getColor(this, R.color.blue_7));
            paperTabTextFirst.setTextColor(ContextCompat.getColor(this, R.color.blue_0C7BED));
            paperTabTextSecond.setTextColor(ContextCompat.getColor(this, R.color.blue_0C7BED));
            paperInvoiceLayout.setVisibility(View.VISIBLE);
            electronicInvoiceLayout.setVisibility(View.GONE);
            paperInvoiceExtraLayout.setVisibility(View.VISIBLE);
            paperInvoiceHintView.setVisibility(View.VISIBLE);
        }

        if (isSpecialInvoice) {
            // dingdan_zhiding marks the selected radio option and dingdan_biku the unselected one.
            specialRadioImage.setBackgroundResource(R.mipmap.dingdan_zhiding);
            normalRadioImage.setBackgroundResource(R.mipmap.dingdan_biku);
            taxNumberLayout.setVisibility(View.VISIBLE);
            bankNameLayout.setVisibility(View.VISIBLE);
            bankNoLayout.setVisibility(View.VISIBLE);
            companyAddressLayout.setVisibility(View.VISIBLE);
            companyPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            specialRadioImage.setBackgroundResource(R.mipmap.dingdan_biku);
            normalRadioImage.setBackgroundResource(R.mipmap.dingdan_zhiding);
            taxNumberLayout.setVisibility(View.GONE);
            bankNameLayout.setVisibility(View.GONE);
            bankNoLayout.setVisibility(View.GONE);
            companyAddressLayout.setVisibility(View.GONE);
            companyPhoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from trimmed field values and relies on showConfirmDialog having
     * validated them first. Special plus electronic sends invoiceType "1" and invoiceStyle "0",
     * plus tallageNo, the bank and company fields and consigneeEmail. Normal plus paper sends
     * invoiceType "0" and invoiceStyle "1", plus consigneeName and consigneeAddress.
     */
    private void submitInvoice() {
        Map<String, String> params = new HashMap<>();
        params.put("nos", orderIds);
        params.put("invoiceTitle", invoiceTitleEdit.getText().toString().trim());
        params.put("consigneePhone", consigneePhoneEdit.getText().toString().trim());
        if (isSpecialInvoice) {
            params.put("invoiceType", "1");
            params.put("tallageNo", taxNumberEdit.getText().toString().trim());
            // The bank and company values come from TextViews, and are sent even when blank
            // because they are optional.
            params.put("bankName", bankNameView.getText().toString().trim());
            params.put("bankNo", bankNoView.getText().toString().trim());
            params.put("companyAddress", companyAddressView.getText().toString().trim());
            params.put("companyPhone", companyPhoneView.getText().toString().trim());
        } else {
            params.put("invoiceType", "0");
        }
        if (isElectronicInvoice) {
            params.put("invoiceStyle", "0");
            params.put("consigneeEmail", consigneeEmailEdit.getText().toString().trim());
        } else {
            params.put("invoiceStyle", "1");
            params.put("consigneeName", consigneeNameEdit.getText().toString().trim());
            // The address is the region text joined directly to the detail text with no separator,
            // the same string the preview dialog shows.
            params.put("consigneeAddress", addressView.getText().toString().trim() + detailAddressEdit.getText().toString().trim());
        }
        ApiClient.postWithParams(this, "开发票", "http://api.mall.example/polystone/mall/order/invoice/create", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("开发票返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(InvoiceAddActivity.this, result, false);
                // On a rejected request the toast shows the server's error message, with "开票失败"
                // passed as the fallback text, and the form stays open for another try.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(InvoiceAddActivity.this, resultInfo.getErrorMsg(), "开票失败");
                    return;
                }

                // The order matters: the success screen is started, RESULT_OK tells the caller the
                // invoice was created, and finish removes the form so back from the success screen
                // does not return to it.
                startActivity(new Intent(InvoiceAddActivity.this, InvoiceAddSuccessActivity.class));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A network error only dismisses the loading dialog and toasts failure; the
                // entered data stays in place.
                dismissLoadingDialog();
                ToastUtils.showShortToast(InvoiceAddActivity.this, "开票失败");
            }
        });
    }

    /**
     * Created lazily on the first valid submit and reused afterwards; the dialog view fields below
     * are null until then.
     */
    private Dialog confirmDialog;
    private LinearLayout dialogTaxNumberLayout, dialogBankNameLayout, dialogBankNoLayout, dialogCompanyAddressLayout, dialogCompanyPhoneLayout, dialogConsigneeNameLayout, dialogEmailLayout, dialogAddressLayout;
    private TextView dialogInvoiceTypeView, dialogInvoiceTitleView, dialogTaxNumberView, dialogBankNameTextView, dialogBankNoTextView, dialogCompanyAddressTextView, dialogCompanyPhoneTextView, dialogConsigneeNameView, dialogEmailView, dialogPhoneView, dialogAddressView;

    /**
     * Checks fields in this order: title, tax number (special only), phone, then email for
     * electronic or name, region and detail address for paper. The first failure toasts and
     * returns without a dialog. Once all pass, it builds the dialog if needed and fills the
     * preview from the current flags.
     */
    private void showConfirmDialog() {
        if (ValidateUtils.isBlank(invoiceTitleEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入发票抬头");
            return;
        }
        if (isSpecialInvoice) {
            if (ValidateUtils.isBlank(taxNumberEdit.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入纳税人识别号");
                return;
            }
        }

        String phone = consigneePhoneEdit.getText().toString().trim();
        // A blank phone and a malformed one give the same toast.
        if (ValidateUtils.isBlank(phone) || !ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
            return;
        }

        if (isElectronicInvoice) {
            String email = consigneeEmailEdit.getText().toString().trim();
            if (ValidateUtils.isBlank(email) || !ValidateUtils.isEmail(email)) {
                ToastUtils.showShortToast(this, "请输入正确的邮箱");
                return;
            }
        } else {
            if (ValidateUtils.isBlank(consigneeNameEdit.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入收件人");
                return;
            }
            if (ValidateUtils.isBlank(addressView.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请选择所在区域");
                return;
            }
            if (ValidateUtils.isBlank(detailAddressEdit.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入详细地址");
                return;
            }
        }

        // Runs only on the first call. Later calls reuse the same views, so the fill-in code below
        // has to set every optional row's visibility on each call, as both branches of each flag
        // do.
        if (confirmDialog == null) {
            View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_invoice_confirm, null);
            LinearLayout confirmLayout = (LinearLayout) confirmView.findViewById(R.id.confirmLayout);
            TextView confirmCancelButton = (TextView) confirmView.findViewById(R.id.confirmCancelButton);
            // The dialog buttons route to this activity's onClick, which closes the dialog and,
            // for confirm, submits.
            confirmCancelButton.setOnClickListener(this);
            TextView confirmSubmitButton = (TextView) confirmView.findViewById(R.id.confirmSubmitButton);
            confirmSubmitButton.setOnClickListener(this);
            dialogTaxNumberLayout = (LinearLayout) confirmView.findViewById(R.id.dialogTaxNumberLayout);
            dialogBankNameLayout = (LinearLayout) confirmView.findViewById(R.id.dialogBankNameLayout);
            dialogBankNoLayout = (LinearLayout) confirmView.findViewById(R.id.dialogBankNoLayout);
            dialogCompanyAddressLayout = (LinearLayout) confirmView.findViewById(R.id.dialogCompanyAddressLayout);
            dialogCompanyPhoneLayout = (LinearLayout) confirmView.findViewById(R.id.dialogCompanyPhoneLayout);
            dialogConsigneeNameLayout = (LinearLayout) confirmView.findViewById(R.id.dialogConsigneeNameLayout);
            dialogEmailLayout = (LinearLayout) confirmView.findViewById(R.id.dialogEmailLayout);
            dialogAddressLayout = (LinearLayout) confirmView.findViewById(R.id.dialogAddressLayout);
            dialogInvoiceTypeView = (TextView) confirmView.findViewById(R.id.dialogInvoiceTypeView);
            dialogInvoiceTitleView = (TextView) confirmView.findViewById(R.id.dialogInvoiceTitleView);
            dialogTaxNumberView = (TextView) confirmView.findViewById(R.id.dialogTaxNumberView);
            dialogBankNameTextView = (TextView) confirmView.findViewById(R.id.dialogBankNameTextView);
            dialogBankNoTextView = (TextView) confirmView.findViewById(R.id.dialogBankNoTextView);
            dialogCompanyAddressTextView = (TextView) confirmView.findViewById(R.id.dialogCompanyAddressTextView);
            dialogCompanyPhoneTextView = (TextView) confirmView.findViewById(R.id.dialogCompanyPhoneTextView);
            dialogConsigneeNameView = (TextView) confirmView.findViewById(R.id.dialogConsigneeNameView);
            dialogEmailView = (TextView) confirmView.findViewById(R.id.dialogEmailView);
            dialogPhoneView = (TextView) confirmView.findViewById(R.id.dialogPhoneView);
            dialogAddressView = (TextView) confirmView.findViewById(R.id.dialogAddressView);

            ViewGroup.LayoutParams layoutParams = confirmLayout.getLayoutParams();
            DisplayMetrics displayMetrics = NetworkUtils.getDisplayMetrics(this);
            // The dialog content is sized to 80% of the screen width; a 1080-pixel-wide screen
            // gives 864 pixels.
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.80);
            confirmLayout.setLayoutParams(layoutParams);
            confirmDialog = DialogUtils.createDialog(this, confirmView, 0, 0);
            // Not cancelable, so only the cancel and confirm buttons close it.
            confirmDialog.setCancelable(false);
        }
        confirmDialog.show();

        dialogInvoiceTitleView.setText(invoiceTitleEdit.getText().toString().trim());
        dialogPhoneView.setText(consigneePhoneEdit.getText().toString().trim());
        if (isSpecialInvoice) {//含特殊类型
            dialogTaxNumberLayout.setVisibility(View.VISIBLE);
            dialogTaxNumberView.setText(taxNumberEdit.getText().toString().trim());
            // The optional bank and company rows appear only when non-blank. The tax number row is
            // always shown in special mode because validation already required it.
            if (!ValidateUtils.isBlank(bankNameView.getText().toString().trim())) {
                dialogBankNameLayout.setVisibility(View.VISIBLE);
                dialogBankNameTextView.setText(bankNameView.getText().toString().trim());
            } else {
                dialogBankNameLayout.setVisibility(View.GONE);
            }
            if (!ValidateUtils.isBlank(bankNoView.getText().toString().trim())) {
                dialogBankNoLayout.setVisibility(View.VISIBLE);
                dialogBankNoTextView.setText(bankNoView.getText().toString().trim());
            } else {
                dialogBankNoLayout.setVisibility(View.GONE);
            }
            if (!ValidateUtils.isBlank(companyAddressView.getText().toString().trim())) {
                dialogCompanyAddressLayout.setVisibility(View.VISIBLE);
                dialogCompanyAddressTextView.setText(companyAddressView.getText().toString().trim());
            } else {
                dialogCompanyAddressLayout.setVisibility(View.GONE);
            }
            if (!ValidateUtils.isBlank(companyPhoneView.getText().toString().trim())) {
                dialogCompanyPhoneLayout.setVisibility(View.VISIBLE);
                dialogCompanyPhoneTextView.setText(companyPhoneView.getText().toString().trim());
            } else {
                dialogCompanyPhoneLayout.setVisibility(View.GONE);
            }
        } else {
            dialogTaxNumberLayout.setVisibility(View.GONE);
            dialogBankNameLayout.setVisibility(View.GONE);
            dialogBankNoLayout.setVisibility(View.GONE);
            dialogCompanyAddressLayout.setVisibility(View.GONE);
            dialogCompanyPhoneLayout.setVisibility(View.GONE);
        }
        // The invoice type row shows the medium ("电子发票" or "纸质发票"); special versus normal shows
        // only through the extra rows.
        if (isElectronicInvoice) {
            dialogInvoiceTypeView.setText("电子发票");
            dialogConsigneeNameLayout.setVisibility(View.GONE);
            dialogEmailLayout.setVisibility(View.VISIBLE);
            dialogEmailView.setText(consigneeEmailEdit.getText().toString().trim());
            dialogAddressLayout.setVisibility(View.GONE);
        } else {
            dialogInvoiceTypeView.setText("纸质发票");
            dialogConsigneeNameLayout.setVisibility(View.VISIBLE);
            dialogConsigneeNameView.setText(consigneeNameEdit.getText().toString().trim());
            dialogEmailLayout.setVisibility(View.GONE);
            dialogAddressLayout.setVisibility(View.VISIBLE);
            dialogAddressView.setText(addressView.getText().toString().trim() + detailAddressEdit.getText().toString().trim());
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.topTabFirstText://提交
                showConfirmDialog();
                break;
            case R.id.topTabSecondText://开票说明
                loadBillDescription(true);
                break;
            case R.id.addressView://选择所在地区
                // Hides the keyboard before the region picker slides in from the bottom.
                NetworkUtils.hideKeyboard(this, view);
                intent = new Intent(this, ChooseAddrPCCActivity.class);
                // The request code 301 is matched in onActivityResult to receive the chosen
                // region.
                startActivityForResult(intent, 301);
                overridePendingTransition(R.anim.activity_change_bottom, 0);
                break;
            case R.id.confirmCancelButton://确认-取消
                confirmDialog.dismiss();
                break;
            case R.id.confirmSubmitButton://确认-确定
                // Closes the preview first, then posts; submitInvoice shows its own loading dialog
                // when the request starts.
                confirmDialog.dismiss();
                submitInvoice();
                break;
            case R.id.electronicTabLayout://电子发票
                // Each tab or option tap sets its flag and re-renders; tapping the already
                // selected one just reapplies the same state.
                isElectronicInvoice = true;
                refreshInvoiceViews();
                break;
            case R.id.paperTabLayout://纸质发票
                isElectronicInvoice = false;
                refreshInvoiceViews();
                break;
            case R.id.normalTypeOption:
                isSpecialInvoice = false;
                refreshInvoiceViews();
                break;
            case R.id.specialTypeOption:
                isSpecialInvoice = true;
                refreshInvoiceViews();
                break;
            default:
                break;
        }
    }

    /**
     * Region ids from the picker, empty until a region is chosen. Within this activity they are
     * only logged.
     */
    private String provinceId = "", cityId = "", countyId = "";//省市县ID

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301 && resultCode == RESULT_OK) {
            AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
            provinceId = addrResult.getProvinceId();
            cityId = addrResult.getCityId();
            countyId = addrResult.getCountyId();
            // The displayed region is the province, city and county names joined directly.
            // Validation checks this text and submitInvoice uses it as the start of
            // consigneeAddress.
            addressView.setText(addrResult.getProvinceName() + addrResult.getCityName() + addrResult.getCountyName());
            LogUtils.log("provinceId:" + provinceId);
            LogUtils.log("cityId:" + cityId);
            LogUtils.log("countyId:" + countyId);
            LogUtils.log("provinceName:" + addrResult.getProvinceName());
            LogUtils.log("cityName:" + addrResult.getCityName());
            LogUtils.log("countyName:" + addrResult.getCountyName());
        }
    }
}
