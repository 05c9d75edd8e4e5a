/*
 * Runs a settlement-details entry form with five fields: account, settlement account, bank name,
 * ID card number and ID card expiry date. It then forwards the trimmed values to
 * SposEntryMerInfoActivity in a Bundle. Every path that can change a field ends in
 * updateNextButtonState, so the next button is enabled only while all five fields hold non-blank
 * text. The three typed fields do this through text watchers, the bank field through the bank
 * picker's selection, and the expiry field through the date picker or the long-term button. Both
 * pickers are built lazily on first use and kept in fields, and the bank list is fetched from the
 * server only until a picker has been built from it.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.OpenBank;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;

import java.util.Date;
import java.util.List;

import picker.OptionsPickerView;
import picker.TimePickerView;

public class SposEntryTinySettleActivity extends BaseAppCompatActivity implements View.OnClickListener {
    
    private TextView tabFirst;
    private TextView tabSecond;

    private EditText accountInput;
    private EditText settleAccountInput;
    private EditText bankNameInput;
    private EditText idCardInput;
    private EditText idCardDueDateInput;

    private LinearLayout accountClearLayout;
    private LinearLayout settleAccountClearLayout;
    private LinearLayout idCardClearLayout;

    private TextView bankListView;
    private LinearLayout dueDateLayout;
    private LinearLayout longTermLayout;
    private TextView nextButton;

    private TimePickerView datePicker;
    private OptionsPickerView<OpenBank> bankPicker;

    /**
     * Bank number of the bank last chosen in the bank picker. It stays an empty string until a
     * selection is made, and it is sent to the next screen instead of the bank name text.
     */
    private String openBankNo = "";

    /**
     * Trims each field before testing its length, so a field of only spaces counts as empty. For
     * example, an ID number of "   " trims to length 0 and keeps the button disabled even when the
     * other four fields are filled.
     */
    private void updateNextButtonState() {
        String account = accountInput.getText().toString().trim();
        String settleAccount = settleAccountInput.getText().toString().trim();
        String bankName = bankNameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        String idCardDueDate = idCardDueDateInput.getText().toString().trim();

        if (account.length() > 0
                && settleAccount.length() > 0
                && bankName.length() > 0
                && idCard.length() > 0
                && idCardDueDate.length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
    
    // 显示日期选择器
    private void showDueDatePicker() {
        // The picker is created only on the first call and stored in datePicker; later calls skip
        // the builder and just show the stored instance.
        if (datePicker == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this,
                    new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // 到期日
                    idCardDueDateInput.setText(DateUtil.formatDate(date.getTime()));
                    // The expiry field has no text watcher, so after setting it in code the button
                    // state has to be rechecked here explicitly.
                    updateNextButtonState();
                }
            });

            builder.setContentTextSize(16);
            builder.setTitleSize(16);
            builder.setTitleText("到期日期");

            builder.setTitleColor(ContextCompat.getColor(this, R.color.colorSecondary));
            builder.setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDeep));
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDeep));

            // The six flags line up with the six labels below, in the order year, month, day,
            // hour, minute, second. Only year, month and day columns are shown.
            builder.setType(new boolean[]{true, true, true, false, false, false});
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);

            datePicker = builder.build();
        }

        // Closes the soft keyboard of the currently focused view before the picker opens.
        NetworkUtils.hideSoftKeyboard(this, getCurrentFocus());
        datePicker.show();
    }
    
    // 加载开户行列表
    private void loadBankList() {
        NetworkUtils.hideSoftKeyboard(this, getCurrentFocus());

        // Once a picker exists, the bank list is not requested again and the cached list is reused
        // for the rest of the activity's life.
        if (bankPicker != null) {
            bankPicker.show();
            return;
        }

        // The request is sent with no parameters. The loading dialog opens in onStart and is
        // dismissed in both onSuccess and onFailure.
        ApiClient.getWithParams(this, "开户行列表", "http://203.0.113.10:36742/merchant/bankname/query", null,
                new StringRequestListener() {
                    @Override
                    public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String resp = response.getBody();
                        LogUtils.logInfo("开户行列表返回结果：" + resp);

                        ResultInfo resultInfo = ApiClient.parseResponse(SposEntryTinySettleActivity.this, resp, false);
                        // On a non-OK result, or on an empty list below, bankPicker stays null, so
                        // the next tap on the bank row sends the request again.
                        if (!resultInfo.isOK()) {
                            return;
                        }

                        final List<OpenBank> bankList = JsonUtils.parseArray(resultInfo.getData(), OpenBank[].class);

                        if (ValidateUtils.isListEmpty(bankList)) {
                            return;
                        }

                        OptionsPickerView.OptionsPickerBuilder builder = new OptionsPickerView.OptionsPickerBuilder(SposEntryTinySettleActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // options1 indexes bankList directly because setPicker below
                                // receives that same list. The other two option indices are not
                                // used by this single-column picker.
                                OpenBank bank = bankList.get(options1);

                                bankNameInput.setText(bank.getLbnk_nm());
                                // Stores the selected bank's number for goToMerInfo. The displayed
                                // name and the stored number always come from the same OpenBank
                                // entry.
                                openBankNo = bank.getWc_lbnk_no();

                                updateNextButtonState();
                            }
                        });

                        builder.setContentTextSize(16);
                        builder.setTitleSize(16);

                        builder.setTitleColor(ContextCompat.getColor(SposEntryTinySettleActivity.this, R.color.colorSecondary));
                        builder.setCancelColor(ContextCompat.getColor(SposEntryTinySettleActivity.this, R.color.colorPrimaryDeep));
                        builder.setSubmitColor(ContextCompat.getColor(SposEntryTinySettleActivity.this, R.color.colorPrimaryDeep));

                        // Assigning bankPicker here is what stops later taps from refetching; the
                        // picker is shown at once for this first tap.
                        bankPicker = builder.build();
                        bankPicker.setPicker(bankList);
                        bankPicker.show();
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        dismissLoadingDialog();
                    }
                });
    }
    
    // 选择第一个Tab
    private void selectFirstTab() {
        tabFirst.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDeep));
        tabSecond.setTextColor(ContextCompat.getColor(this, R.color.colorSecondary));

        tabFirst.setBackgroundResource(R.drawable.spos_entry_tab_first_selected);
        tabSecond.setBackgroundResource(R.drawable.spos_entry_tab_second_normal);
    }

    // 选择第二个Tab
    private void selectSecondTab() {
        tabFirst.setTextColor(ContextCompat.getColor(this, R.color.colorSecondary));
        tabSecond.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDeep));

        tabFirst.setBackgroundResource(R.drawable.spos_entry_tab_first_normal);
        tabSecond.setBackgroundResource(R.drawable.spos_entry_tab_second_selected);
    }


    // 跳转营业信息页面
    private void goToMerInfo() {
        // 传递用户在当前页面填写的内容
        Bundle bundle = new Bundle();
        // Both type values are fixed at 1 on this screen. The bank is passed only as openBankNo;
        // the bank name text is not put into the bundle.
        bundle.putInt("sposMerType", 1);
        bundle.putInt("sposSettleType", 1);
        bundle.putString("inAccount", accountInput.getText().toString().trim());
        bundle.putString("settleAccount", settleAccountInput.getText().toString().trim());
        bundle.putString("idcard", idCardInput.getText().toString().trim());
        bundle.putString("idcardDueDate", idCardDueDateInput.getText().toString().trim());
        bundle.putString("openBankNo", openBankNo);

        Intent intent = new Intent(SposEntryTinySettleActivity.this, SposEntryMerInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_tiny_settle;
    }

    @Override
    protected void initParams() {
        // The screen opens with the second tab highlighted. Switching tabs only swaps text colors
        // and background drawables; no field content or button state changes.
        selectSecondTab();
    }


    @Override
    protected void initListener() {
        dueDateLayout.setOnClickListener(this);
        longTermLayout.setOnClickListener(this);

        nextButton.setOnClickListener(this);

        accountClearLayout.setOnClickListener(this);
        settleAccountClearLayout.setOnClickListener(this);
        idCardClearLayout.setOnClickListener(this);

        bankListView.setOnClickListener(this);

        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);

        // Each of the three watchers shows its clear button only while its field is non-empty and
        // then rechecks the next button. The bank and expiry fields have no watchers and are
        // rechecked where they are set.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    accountClearLayout.setVisibility(View.VISIBLE);
                } else {
                    accountClearLayout.setVisibility(View.GONE);
                }

                updateNextButtonState();
            }
        });

        settleAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    settleAccountClearLayout.setVisibility(View.VISIBLE);
                } else {
                    settleAccountClearLayout.setVisibility(View.GONE);
                }

                updateNextButtonState();
            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    idCardClearLayout.setVisibility(View.VISIBLE);
                } else {
                    idCardClearLayout.setVisibility(View.GONE);
                }

                updateNextButtonState();
            }
        });
    }

    @Override
    protected void initView() {
        setTitleBar("结算信息", true);

        tabFirst = findViewById(R.id.tab_first);
        tabSecond = findViewById(R.id.tab_second);

        dueDateLayout = findViewById(R.id.due_date_layout);
        longTermLayout = findViewById(R.id.long_term_layout);

        idCardDueDateInput = findViewById(R.id.idcard_due_date_input);
        
        nextButton = findViewById(R.id.next_btn);

        accountInput = findViewById(R.id.account_input);
        settleAccountInput = findViewById(R.id.settle_account_input);
        idCardInput = findViewById(R.id.idcard_input);
        bankNameInput = findViewById(R.id.bank_name_input);

        accountClearLayout = findViewById(R.id.account_clear_layout);
        settleAccountClearLayout = findViewById(R.id.settle_account_clear_layout);
        idCardClearLayout = findViewById(R.id.idcard_clear_layout);
        
        bankListView = findViewById(R.id.bank_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_clear_layout:
                // Setting empty text fires this field's watcher, which hides the clear button and
                // disables the next button.
                accountInput.setText("");
                break;
            case R.id.settle_account_clear_layout:
                settleAccountInput.setText("");
                break;
            case R.id.idcard_clear_layout:
                idCardInput.setText("");
                break;

            case R.id.bank_list:
                loadBankList();
                break;

            case R.id.due_date_layout:
                showDueDatePicker();
                break;
            case R.id.long_term_layout:
                // The long-term option writes the fixed date 9999-12-31 into the expiry field.
                // Like the picker path, it must recheck the button itself because that field has
                // no watcher.
                idCardDueDateInput.setText("9999-12-31");
                updateNextButtonState();
                break;
            
            case R.id.next_btn:

                // The button is enabled only after updateNextButtonState has seen all five fields
                // filled, so goToMerInfo normally reads complete values.
                goToMerInfo();

                break;

            case R.id.tab_first:
                selectFirstTab();
                break;
            case R.id.tab_second:
                selectSecondTab();
                break;
            default:
                break;
        }
    }
}
