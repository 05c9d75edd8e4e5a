/*
 * Collects the settlement details for a corporate merchant entry and passes them on to
 * SposEntryMerInfoActivity. Text watchers, date picks, bank picks and the settle-type dialog all
 * end in updateSubmitState. That method enables the next-step button only when every required
 * field is non-empty, and it requires the ID card pair only while settleType is 1. Pressing the
 * button requests camera and storage permissions, and only a granted camera permission leads to
 * goToMerInfo, which packs the field values, settleType and openBankNo into a Bundle. The date
 * picker and the bank picker are each built once and reused, and pickerTarget routes each chosen
 * date to one of three fields.
 */
package com.mall.fanxun.view.business.spos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.OpenBank;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.net.callback.StringRequestListener;
import dialog.DialogUtils;
import response.HttpResponse;
import app.permission.PermissionListener;
import app.permission.Permissions;
import picker.OptionsPickerView;
import picker.TimePickerView;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.ValidateUtils;

import java.util.Date;
import java.util.List;

/**
 * Handles every clickable control itself through onClick, which dispatches on the view id.
 */
public class SposEntryCorpSettleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Shows the text of the settle type chosen in showSettleTypeDialog.
     */
    private TextView merTypeSelector;//结算类型

    private EditText inAccount;
    private LinearLayout clearInAccount;

    private EditText settleAccount;
    private LinearLayout clearSettleAccount;

    private EditText idcard;
    private LinearLayout clearIdcard;

    private LinearLayout idcardDueDatePicker;
    private LinearLayout clearIdcardDueDate;
    private EditText idcardDueDate;
    /**
     * Only updateSubmitState enables or disables this button, and its click starts a permission
     * request rather than navigating directly.
     */
    private TextView scanButton;//下一步

    /**
     * Filled only from the bank picker, so it has no text watcher. It counts in the completeness
     * check, but goToMerInfo sends openBankNo rather than this name.
     */
    private EditText openBankName;
    /**
     * Starts empty and is overwritten on each bank pick together with openBankName.
     */
    private String openBankNo = "";

    private EditText legalName;
    private LinearLayout clearLegalName;

    private EditText legalIdcard;
    private LinearLayout clearLegalIdcard;

    private EditText legalIdcardDueDate;
    private LinearLayout legalIdcardDueDatePicker;
    private LinearLayout clearLegalIdcardDueDate;

    private EditText licenseName;
    private LinearLayout clearLicenseName;

    private EditText licenseAddr;
    private LinearLayout clearLicenseAddr;

    private EditText licenseDueDate;
    private LinearLayout licenseDueDatePicker;
    private LinearLayout clearLicenseDueDate;

    private EditText licenseNo;
    private LinearLayout clearLicenseNo;

    //0-对公；1-对私
    private int settleType = 1;

    /**
     * Built lazily on the first showDatePicker call and shared by all three due-date fields.
     */
    private TimePickerView timePicker;

    //0-身份证件号有效期；1-法人证件号有效期；2-营业执照有效期
    private int pickerTarget = 0;

    /**
     * Hidden when settle type 0 is chosen and shown again for type 1.
     */
    private LinearLayout privateSection;

    /**
     * Stays null until a bank list loads with at least one entry, and is reused on every later tap
     * after that.
     */
    private OptionsPickerView<OpenBank> bankPicker;

    private TextView openBankSelector;

    @Override
    protected int getLayoutId() {
        return 2131427497;
    }

    @Override
    protected void initView() {
        // Only looks up views. initListener dereferences these fields, so it relies on this method
        // having run first.
        setTitleBar("结算信息", true);

        merTypeSelector = (TextView) findViewById(R.id.mer_type_selector);

        idcardDueDatePicker = (LinearLayout) findViewById(R.id.idcard_due_date_picker);
        clearIdcardDueDate = (LinearLayout) findViewById(R.id.clear_idcard_due_date);
        idcardDueDate = (EditText) findViewById(R.id.idcard_due_date);

        scanButton = (TextView) findViewById(R.id.scan_button);

        inAccount = (EditText) findViewById(R.id.input_account);
        settleAccount = (EditText) findViewById(R.id.re_input_account);
        idcard = (EditText) findViewById(R.id.idcard);
        openBankName = (EditText) findViewById(R.id.open_bank_name);
        legalName = (EditText) findViewById(R.id.legal_name);
        legalIdcard = (EditText) findViewById(R.id.legal_idcard);
        legalIdcardDueDate = (EditText) findViewById(R.id.legal_idcard_due_date);
        licenseName = (EditText) findViewById(R.id.license_name);
        licenseAddr = (EditText) findViewById(R.id.license_addr);
        licenseDueDate = (EditText) findViewById(R.id.license_due_date);
        licenseNo = (EditText) findViewById(R.id.license_no);

        clearInAccount = (LinearLayout) findViewById(R.id.clear_input_account);
        clearSettleAccount = (LinearLayout) findViewById(R.id.clear_re_input_account);
        clearIdcard = (LinearLayout) findViewById(R.id.clear_idcard);
        clearLegalName = (LinearLayout) findViewById(R.id.clear_legal_name);
        clearLegalIdcard = (LinearLayout) findViewById(R.id.clear_legal_idcard);
        legalIdcardDueDatePicker = (LinearLayout) findViewById(R.id.legal_idcard_due_date_picker);
        clearLegalIdcardDueDate = (LinearLayout) findViewById(R.id.clear_legal_idcard_due_date);
        clearLicenseName = (LinearLayout) findViewById(R.id.clear_license_name);
        clearLicenseAddr = (LinearLayout) findViewById(R.id.clear_license_addr);
        licenseDueDatePicker = (LinearLayout) findViewById(R.id.license_due_date_picker);
        clearLicenseDueDate = (LinearLayout) findViewById(R.id.clear_license_due_date);
        clearLicenseNo = (LinearLayout) findViewById(R.id.clear_license_no);
        openBankSelector = (TextView) findViewById(R.id.open_bank_selector);

        privateSection = (LinearLayout) findViewById(R.id.private_section);
    }

    @Override
    protected void initListener() {
        merTypeSelector.setOnClickListener(this);

        idcardDueDatePicker.setOnClickListener(this);
        clearIdcardDueDate.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        clearInAccount.setOnClickListener(this);
        clearSettleAccount.setOnClickListener(this);
        clearIdcard.setOnClickListener(this);
        clearLegalName.setOnClickListener(this);
        clearLegalIdcard.setOnClickListener(this);
        legalIdcardDueDatePicker.setOnClickListener(this);
        clearLegalIdcardDueDate.setOnClickListener(this);
        clearLicenseName.setOnClickListener(this);
        licenseDueDatePicker.setOnClickListener(this);
        clearLicenseDueDate.setOnClickListener(this);
        clearLicenseAddr.setOnClickListener(this);
        clearLicenseNo.setOnClickListener(this);

        openBankSelector.setOnClickListener(this);

        // Every watcher below follows the same pattern: it shows the clear button only while the
        // field has text, then recomputes the button state. The date and bank fields have no
        // watchers because their pickers call updateSubmitState themselves.
        inAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearInAccount.setVisibility(View.VISIBLE);
                } else {
                    clearInAccount.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        settleAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearSettleAccount.setVisibility(View.VISIBLE);
                } else {
                    clearSettleAccount.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearIdcard.setVisibility(View.VISIBLE);
                } else {
                    clearIdcard.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        legalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearLegalName.setVisibility(View.VISIBLE);
                } else {
                    clearLegalName.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        legalIdcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearLegalIdcard.setVisibility(View.VISIBLE);
                } else {
                    clearLegalIdcard.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        licenseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearLicenseName.setVisibility(View.VISIBLE);
                } else {
                    clearLicenseName.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        licenseAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearLicenseAddr.setVisibility(View.VISIBLE);
                } else {
                    clearLicenseAddr.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        licenseNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearLicenseNo.setVisibility(View.VISIBLE);
                } else {
                    clearLicenseNo.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
    }

    /**
     * Recomputes the button state from scratch on each call, and trims the text so whitespace-only
     * input counts as empty. Ten fields are always required. With settleType 1 the ID card number
     * and its due date are also required; with 0 they are ignored even if filled. Example: all ten
     * fields filled, settleType 1 and an empty idcardDueDate gives a disabled button, and
     * switching to 0 enables it.
     */
    private void updateSubmitState() {
        if (inAccount.getText().toString().trim().length() > 0 && settleAccount.getText().toString().trim().length() > 0 &&
                openBankName.getText().toString().trim().length() > 0 && legalName.getText().toString().trim().length() > 0 &&
                legalIdcard.getText().toString().trim().length() > 0 && legalIdcardDueDate.getText().toString().trim().length() > 0 &&
                licenseName.getText().toString().trim().length() > 0 && licenseAddr.getText().toString().trim().length() > 0 &&
                licenseDueDate.getText().toString().trim().length() > 0 && licenseNo.getText().toString().trim().length() > 0) {
            if (settleType == 1) {
                //对私
                if (idcard.getText().toString().trim().length() > 0 && idcardDueDate.getText().toString().trim().length() > 0) {
                    scanButton.setEnabled(true);
                } else {
                    scanButton.setEnabled(false);
                }
            } else {
                scanButton.setEnabled(true);
            }
        } else {
            scanButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The clear buttons for text fields only empty the text, and that field's watcher then
        // hides the button and updates the state.
        switch (view.getId()) {
            case R.id.mer_type_selector:
                showSettleTypeDialog();
                break;
            case R.id.idcard_due_date_picker:
                // pickerTarget must be set before showDatePicker, because the shared picker's
                // callback reads it at selection time to choose the field.
                pickerTarget = 0;
                showDatePicker();
                break;
            case R.id.clear_idcard_due_date:
                // This clear button does not empty the field; it fills in the fixed date
                // 9999-12-31, which counts as filled. Date fields have no watcher, so the state is
                // recomputed here.
                idcardDueDate.setText("9999-12-31");
                updateSubmitState();
                break;
            case R.id.scan_button:
                // Navigation happens only from the permission callback, never directly from this
                // click.
                requestCameraPermission();
                break;
            case R.id.clear_input_account:
                // Setting empty text fires the watcher, which hides this clear button and disables
                // submission.
                inAccount.setText("");
                break;
            case R.id.clear_re_input_account:
                settleAccount.setText("");
                break;
            case R.id.clear_idcard:
                idcard.setText("");
                break;
            case R.id.clear_legal_name:
                legalName.setText("");
                break;
            case R.id.clear_legal_idcard:
                legalIdcard.setText("");
                break;
            case R.id.legal_idcard_due_date_picker:
                pickerTarget = 1;
                showDatePicker();
                break;
            case R.id.clear_legal_idcard_due_date:
                legalIdcardDueDate.setText("9999-12-31");
                updateSubmitState();
                break;
            case R.id.clear_license_name:
                licenseName.setText("");
                break;
            case R.id.license_due_date_picker:
                pickerTarget = 2;
                showDatePicker();
                break;
            case R.id.clear_license_due_date:
                licenseDueDate.setText("9999-12-31");
                updateSubmitState();
                break;
            case R.id.clear_license_addr:
                licenseAddr.setText("");
                break;
            case R.id.clear_license_no:
                licenseNo.setText("");
                break;
            case R.id.open_bank_selector:
                // Either shows the cached picker or fetches the bank list first.
                loadOpenBanks();
                break;
        }
    }

    /**
     * Asks for both the camera and storage permission groups under request code 201, and the
     * listener acts only on that code.
     */
    private void requestCameraPermission() {
        com.yanzhenjie.permission.AndPermission.with(SposEntryCorpSettleActivity.this)
                .requestCode(201)
                .permissionGroups(Permissions.cameraPermissions, Permissions.storagePermissions)
                .target(permissionListener)
                .start();
    }

    /**
     * Receives the outcome of the 201 request made in requestCameraPermission.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
            if (requestCode == 201) {
                //相机权限授予
                if (com.yanzhenjie.permission.AndPermission.hasPermission(SposEntryCorpSettleActivity.this, Permissions.cameraPermissions)) {
                    goToMerInfo();
                } else {
                    DialogUtils.showPermissionDenied(SposEntryCorpSettleActivity.this, "相机");
                }
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
            // A denial of either group under 201 shows the rationale dialog, which names both
            // camera and storage.
            if (requestCode == 201) {
                //相机无权限
                DialogUtils.showPermissionRationale(SposEntryCorpSettleActivity.this, "相机或存储");
            }
        }
    };

    /**
     * Reuses a single picker for all three date fields; the callback decides the target when a
     * date is picked, not when the picker is built.
     */
    private void showDatePicker() {
        if (timePicker == null) {
            TimePickerView.Builder timeBuilder = new TimePickerView.Builder(SposEntryCorpSettleActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The values 0, 1 and 2 of pickerTarget map to the ID card, legal ID card and
                    // license due dates, matching the values onClick sets.
                    if (pickerTarget == 0) {
                        idcardDueDate.setText(DateUtil.formatDate(date.getTime()));
                    } else if (pickerTarget == 1) {
                        legalIdcardDueDate.setText(DateUtil.formatDate(date.getTime()));
                    } else if (pickerTarget == 2) {
                        licenseDueDate.setText(DateUtil.formatDate(date.getTime()));
                    }
                    // Needed because the date fields have no text watcher.
                    updateSubmitState();
                }
            });
            timeBuilder.setContentTextSize(16);
            timeBuilder.setTitleSize(16);
            timeBuilder.setTitleText("到期日期");
            timeBuilder.setTitleColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, 2131034169));
            timeBuilder.setSubmitColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, 2131034384));
            timeBuilder.setCancelColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, 2131034384));
            // Only the year, month and day columns are shown; the six flags follow the order of
            // the labels below.
            timeBuilder.setType(new boolean[]{true, true, true, false, false, false});
            timeBuilder.setLabel("年", "月", "日", "时", "分", "秒");
            timeBuilder.isCenterLabel(false);
            timePicker = timeBuilder.build();
        }
        // Hides the soft keyboard so it does not cover the picker.
        NetworkUtils.hideKeyboard(SposEntryCorpSettleActivity.this, SposEntryCorpSettleActivity.this.getCurrentFocus());
        timePicker.show();
    }

    /**
     * Loads the bank list only until one fetch succeeds with data; after that the cached picker is
     * shown directly.
     */
    private void loadOpenBanks() {
        NetworkUtils.hideKeyboard(SposEntryCorpSettleActivity.this, SposEntryCorpSettleActivity.this.getCurrentFocus());

        if (bankPicker != null) {
            bankPicker.show();
            return;
        }

        // Sends no parameters. The loading dialog is shown from onProgress and dismissed on both
        // the success and failure paths.
        ApiClient.getWithParams(SposEntryCorpSettleActivity.this, "开户行列表", "http://203.0.113.10:36742/merchant/bankname/query", null, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                SposEntryCorpSettleActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                SposEntryCorpSettleActivity.this.dismissLoadingDialog();

                String resultMsg = response.body();
                LogUtils.logInfo("开户行列表返回结果：" + resultMsg);

                ResultInfo result = ApiClient.parseResponse(SposEntryCorpSettleActivity.this, resultMsg, false);
                // A non-OK result or an empty list returns without building the picker, which
                // leaves bankPicker null so the next tap fetches again.
                if (!result.isOK()) {
                    return;
                }

                // The list is final so the selection callback can index it later.
                final List<OpenBank> banks = JsonUtils.parseArray(result.getData(), OpenBank[].class);
                if (ValidateUtils.isListEmpty(banks)) {
                    return;
                }

                OptionsPickerView.OptionsPickerBuilder pickerBuilder = new OptionsPickerView.OptionsPickerBuilder(SposEntryCorpSettleActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes banks directly because setPicker is given this same
                        // list; the other two indexes go unused with a single column.
                        OpenBank pickedObject = banks.get(options1);
                        openBankName.setText(pickedObject.getLbnk_nm());
                        openBankNo = pickedObject.getWc_lbnk_no();

                        updateSubmitState();
                    }
                });
                pickerBuilder.setContentTextSize(16);
                pickerBuilder.setTitleSize(16);
                pickerBuilder.setTitleColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, 2131034169));
                pickerBuilder.setSubmitColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, 2131034384));
                pickerBuilder.setCancelColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, 2131034384));
                // Stored before showing so later taps reuse it without another request.
                bankPicker = pickerBuilder.build();
                bankPicker.setPicker(banks);
                bankPicker.show();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                SposEntryCorpSettleActivity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * No item is preselected (-1). The item position doubles as the settleType value: position 0
     * gives 0 and position 1 gives 1.
     */
    private void showSettleTypeDialog() {
        NetworkUtils.hideKeyboard(SposEntryCorpSettleActivity.this, SposEntryCorpSettleActivity.this.getCurrentFocus());
        String[] types = new String[]{"对公", "对私"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SposEntryCorpSettleActivity.this, android.R.layout.simple_list_item_1, types);
        new AlertDialog.Builder(SposEntryCorpSettleActivity.this).setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog closes on any item click, before the choice is applied.
                dialogInterface.dismiss();
                switch (i) {
                    case 0:
                        settleType = 0;
                        merTypeSelector.setText("对公");
                        // Type 0 hides privateSection, and updateSubmitState stops requiring the
                        // ID card fields.
                        privateSection.setVisibility(View.GONE);

                        updateSubmitState();
                        break;
                    case 1:
                        settleType = 1;
                        merTypeSelector.setText("对私");
                        privateSection.setVisibility(View.VISIBLE);

                        updateSubmitState();
                        break;
                }
            }
        }).show();
    }

    /**
     * sposMerType is always 2 here. Every field is trimmed as in updateSubmitState, and the ID
     * card values are sent even when settleType is 0, whatever they contain. The bank goes through
     * openBankNo rather than its displayed name.
     */
    private void goToMerInfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("sposMerType", 2);
        bundle.putInt("sposSettleType", settleType);
        bundle.putString("inAccount", inAccount.getText().toString().trim());
        bundle.putString("settleAccount", settleAccount.getText().toString().trim());
        bundle.putString("idcard", idcard.getText().toString().trim());
        bundle.putString("idcardDueDate", idcardDueDate.getText().toString().trim());
        bundle.putString("openBankNo", openBankNo);
        bundle.putString("legalName", legalName.getText().toString().trim());
        bundle.putString("legalIdcard", legalIdcard.getText().toString().trim());
        bundle.putString("legalIdcardDueDate", legalIdcardDueDate.getText().toString().trim());
        bundle.putString("licenseName", licenseName.getText().toString().trim());
        bundle.putString("licenseAddr", licenseAddr.getText().toString().trim());
        bundle.putString("licenseDueDate", licenseDueDate.getText().toString().trim());
        bundle.putString("licenseNo", licenseNo.getText().toString().trim());

        // The next screen reads these values by the exact keys used above.
        Intent intent = new Intent(SposEntryCorpSettleActivity.this, SposEntryMerInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
