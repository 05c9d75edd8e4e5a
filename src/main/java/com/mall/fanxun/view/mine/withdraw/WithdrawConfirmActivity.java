/*
 * Lets the user enter a withdrawal amount, pick a bank card and choose normal or instant
 * withdrawal, then submits after a confirm dialog and a trade-password check. initParams reads the
 * balance, the limits and the two fee parts from intent extras into fields. The live arrival
 * preview and the confirm check both use those fields with the same formula: fee = round(amount ×
 * rate + fixed fee, 2). The card list request selects the first card by default, and the card
 * picker can replace it through request 301. Submission runs confirm dialog, then password screen
 * (request 302), then the POST, and on success opens the result screen and finishes with
 * RESULT_OK.
 */
package com.mall.fanxun.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankCard;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.mall.fanxun.view.mine.bankcard.ChooseBankCardListActivity;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import app.image.ImageLoader;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现确认
 */
public class WithdrawConfirmActivity extends BaseAppCompatActivity implements View.OnClickListener {
    // 提现
    private TextView submitButton;
    // 余额
    private TextView balanceText;
    // 全部提现
    private TextView allAmountButton;
    // 实际到账金额
    private TextView arrivalText;
    // 提现金额输入框
    private EditText amountInput;
    // 银行卡图标
    private ImageView bankIcon;
    // 银行名
    private TextView bankNameText;
    // 银行卡尾号
    private TextView cardTailText;
    // 提现范围说明
    private TextView rangeText;
    // 清空按钮
    private LinearLayout clearButton;
    // 暂无银行卡
    private LinearLayout cardEmptyLayout;
    // 选择银行卡
    private LinearLayout bankCardLayout;
    // 实际到账(布局)
    private LinearLayout feeLayout;
    // 提现费用提示布局
    private LinearLayout feeHintLayout;
    // 提现费用提示
    private TextView feeDescText;
    // 普通提现
    private LinearLayout normalCashLayout;
    // 极速提现
    private LinearLayout instantCashLayout;
    // 提现说明
    private TextView withdrawDescText;


    // 当前可提现余额
    private double balance;
    // 最小提现
    private double withdrawMin;
    // 最大提现
    private double withdrawMax;
    // 手续费(税点)
    private double withdrawFeeRate;
    // 手续费(服务费)
    private double withdrawFeeAmt;


    // 选择的银行卡
    private BankCard selectedCard;
    // 普通提现/极速提现
    private boolean isNormalCash = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_confirm;
    }

    @Override
    protected void initView() {
        setTitleBar("提现", true);
        // 提现
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // 余额
        balanceText = (TextView) findViewById(R.id.tv_balance_amount);
        // 全部提现
        allAmountButton = (TextView) findViewById(R.id.tv_all_amount);
        // 实际到账金额
        arrivalText = (TextView) findViewById(R.id.tv_arrival_amount);
        // 提现金额输入框
        amountInput = (EditText) findViewById(R.id.et_amount_input);
        // 银行卡图标
        bankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
        // 银行名
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        // 银行卡尾号
        cardTailText = (TextView) findViewById(R.id.tv_card_id);
        // 提现范围说明
        rangeText = (TextView) findViewById(R.id.tv_cash_desc);
        // 清空按钮
        clearButton = (LinearLayout) findViewById(R.id.ll_clear);
        // 暂无银行卡
        cardEmptyLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard);
        // 选择银行卡
        bankCardLayout = (LinearLayout) findViewById(R.id.ll_choose_card);
        // 实际到账(布局)
        feeLayout = (LinearLayout) findViewById(R.id.ll_fee);
        // 提现费用提示布局
        feeHintLayout = (LinearLayout) findViewById(R.id.ll_fee_hint);
        // 提现费用提示
        feeDescText = (TextView) findViewById(R.id.tv_fee_desc);
        // 普通提现
        normalCashLayout = (LinearLayout) findViewById(R.id.ll_normal_cash);
        // 极速提现
        instantCashLayout = (LinearLayout) findViewById(R.id.ll_instant_cash);
        // 提现说明
        withdrawDescText = (TextView) findViewById(R.id.tv_withdraw_desc);
        TextView withdrawDateDescText = (TextView) findViewById(R.id.tv_withdraw_date_desc);
        ImageView poundageHintImage = (ImageView) findViewById(R.id.iv_poundage_hint);
        ImageView arrivalHintImage = (ImageView) findViewById(R.id.iv_arrival_hint);
    }

    @Override
    protected void initParams() {
        // getExtras is read without a null check, so the caller must start this screen with a
        // bundle; getDouble returns 0.0 for a missing key, so an absent limit or fee becomes 0.
        Bundle params = getIntent().getExtras();
        // 可提现余额
        balance = params.getDouble("balance");
        // 最小提现
        withdrawMin = params.getDouble("withdrawMin");
        // 最大提现
        withdrawMax = params.getDouble("withdrawMax");
        // 手续费(税点)
        withdrawFeeRate = params.getDouble("withdrawFeeRate");
        // 手续费(服务费)
        withdrawFeeAmt = params.getDouble("withdrawFeeAmt");
        // 提现说明
        String withdrawDesc = params.getString("withdrawDesc");

        // The allowed range is shown once here because the bounds are not changed after
        // initParams.
        String withdrawRangeHint = "提现金额" + NumberFormatter.formatDecimal(Double.valueOf(withdrawMin), 2) + "元 - " + NumberFormatter.formatDecimal(Double.valueOf(withdrawMax), 2) + "元";
        // 提现范围说明
        rangeText.setText(withdrawRangeHint);

        // 余额
        balanceText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(balance), 2));

        // 提现说明
        withdrawDescText.setText(withdrawDesc);

        // Must run after the fee fields are set. It fills the fee text and, with the input still
        // empty, resets the preview to 0.00 and shows the fee hint row instead of the arrival row.
        updateFeeHint();
    }

    @Override
    protected void loadData() {
        loadBankCards();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        allAmountButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        normalCashLayout.setOnClickListener(this);
        instantCashLayout.setOnClickListener(this);
        // Each edit switches between two states. With text, the clear button shows, the range hint
        // hides, submit is enabled and the preview is recomputed. With empty text the reverse
        // happens, so submit is off while the box is empty.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    rangeText.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    // Whitespace-only text passes the length check, but after trim
                    // updateArrivalAmount treats it as blank.
                    updateArrivalAmount(s.toString().trim());
                } else {
                    clearButton.setVisibility(View.GONE);
                    rangeText.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    updateArrivalAmount("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:// 提现
                showConfirmDialog();
                break;
            case R.id.tv_all_amount:// 全部提现
                // When the balance is above the per-withdrawal maximum, nothing is filled in. The
                // toast gives the maximum in units of 10,000: withdrawMax 50000 gives 50000 /
                // 10000.0 = 5, shown with no decimals.
                if (balance > withdrawMax) {
                    ToastUtils.showShortToast(this, "每笔提现不超过" +
                            NumberFormatter.formatDecimal(withdrawMax / 10000.0, 0) + "万");
                    return;
                }
                // Setting the text fires the watcher, which enables submit and recomputes the
                // preview.
                amountInput.setText(NumberFormatter.formatDecimal(Double.valueOf(balance), 2));
                // Puts the cursor at the end of the filled amount.
                amountInput.setSelection(amountInput.getText().toString().trim().length());
                break;
            case R.id.ll_clear:// 清空
                // Empty text makes the watcher hide the clear button, disable submit and reset the
                // preview.
                amountInput.setText("");
                break;
            case R.id.ll_choose_card:// 选择银行卡
                Intent intent = new Intent(this, ChooseBankCardListActivity.class);
                // This screen passes intentType 0 to the picker; the record detail screen passes 1
                // along with its record data.
                intent.putExtra("intentType", 0);
                // Request 301 is matched in onActivityResult to take the chosen card.
                startActivityForResult(intent, 301);
                break;
            case R.id.ll_normal_cash:// 普通提现
                // Only the flag and the fee text are updated. updateFeeHint uses the same rate and
                // fixed fee for both types, and the flag is read only as cashType in
                // submitWithdraw.
                isNormalCash = true;
                updateFeeHint();
                break;
            case R.id.ll_instant_cash:// 极速提现
                isNormalCash = false;
                updateFeeHint();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:// 选择银行卡
                // data is read only for RESULT_OK, and a null card keeps the current selection.
                if (resultCode == RESULT_OK) {
                    BankCard bankCard = (BankCard) data.getSerializableExtra("bankCard");
                    if (bankCard != null) {
                        selectedCard = bankCard;
                        cardEmptyLayout.setVisibility(View.GONE);
                        LogUtils.log("选择的银行卡：" + selectedCard.getBankName() + selectedCard.getCardNo());
                        showSelectedCard();
                    }
                }
                break;
            case 302:// 交易密码校验
                if (resultCode == RESULT_OK) {
                    // 交易密码校验通过
                    String tradePsw = data.getStringExtra("psw");
                    // The password is passed straight on; submitWithdraw reads the amount again
                    // from the input box.
                    submitWithdraw(tradePsw);
                }
                break;
        }
    }

    /**
     * 获取银行卡列表
     */
    private void loadBankCards() {
        // Only the first page of up to 10 cards is requested, for the agent's phone number.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("account", AgentNavigator.getAgentPhone(this));// 手机号
        ApiClient.getWithParams(this, "银行卡列表", "https://api.mall.example/polystone/personal/bank/card/list", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("银行卡列表返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawConfirmActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }

                try {
                    // data is an object whose list field holds the card array.
                    JSONObject jsonObject = new JSONObject(resultInfo.getData());
                    String list = jsonObject.optString("list");
                    List<BankCard> bankCards = JsonUtils.parseArray(list, BankCard[].class);
                    // With no cards, the no-card layout stays as onProgress set it and
                    // selectedCard stays null, so submitWithdraw will ask for a card.
                    if (ValidateUtils.isListEmpty(bankCards)) {
                        // 无银行卡
                        return;
                    }

                    // 隐藏"暂无银行卡"
                    cardEmptyLayout.setVisibility(View.GONE);
                    // 默认显示第一条银行卡
                    selectedCard = bankCards.get(0);
                    showSelectedCard();
                } catch (Exception e) {
                    // A JSON or parse error is only printed, and the card views keep their
                    // previous state.
                    e.printStackTrace();
                }
            }

            // The no-card layout is shown when the request starts and is hidden only once a
            // non-empty list arrives or a card is picked.
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                // 显示"暂无银行卡"
                cardEmptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示银行卡信息
     */
    private void showSelectedCard() {
        // 银行名
        bankNameText.setText(selectedCard.getBankName());
        // 尾号
        String cardId = selectedCard.getCardNo();
        // Shows the last four digits: card number 6222020012345678 gives 尾号5678.
        cardTailText.setText("尾号" + cardId.substring(cardId.length() - 4, cardId.length()));
        // 图标
        ImageLoader.with(this).load(selectedCard.getUrl())
                .placeholder(R.drawable.bg_default_cir)
                .into(bankIcon);
    }

    /**
     * 更新实际到账金额
     */
    private void updateArrivalAmount(String amount) {
        // Blank input hides the arrival row and shows the fee hint. Any non-blank input swaps the
        // two rows, even when the result is then 0.00.
        if (ValidateUtils.isBlank(amount)) {
            // 调整文本金额为0
            arrivalText.setText("0.00");

            // "服务费说明"
            feeLayout.setVisibility(View.GONE);
            feeHintLayout.setVisibility(View.VISIBLE);

            return;
        }

        // "服务费说明"
        feeLayout.setVisibility(View.VISIBLE);
        feeHintLayout.setVisibility(View.GONE);

        double money;
        try {
            // Text that does not parse, such as ".", shows 0.00 with the arrival row visible.
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            // 调整文本金额为0
            arrivalText.setText("0.00");
            return;
        }

        // Amounts above the balance or the maximum, or below the minimum, show 0.00 here without
        // any message; showConfirmDialog applies the same limits with toasts.
        if (money > balance || money > withdrawMax || money < withdrawMin) {
            // 调整文本金额为0
            arrivalText.setText("0.00");
            return;
        }

        // 实际到账 = 提现金额 - 手续费
        double fee = NumberFormatter.roundDouble(money * withdrawFeeRate + withdrawFeeAmt, 2);// 手续费
        // Example: amount 100, rate 0.006 and fixed fee 2 give fee round(0.6 + 2, 2) = 2.60 and
        // arrival 97.40. With amount 2 the fee is round(2.012, 2) = 2.01, which is at least the
        // amount, so 0.00 is shown.
        if (fee >= money) {
            // 调整文本金额为0
            arrivalText.setText("0.00");
            return;
        }

        arrivalText.setText(NumberFormatter.formatDecimal(Double.valueOf(money - fee), 2));
    }

    /**
     * 更新收取手续费提示
     */
    private void updateFeeHint() {
        // The rate is held as a fraction and multiplied by 100 to show a percent, so 0.006 becomes
        // 0.6.
        String feePointText = "税点" + NumberFormatter.formatTrimZeros(withdrawFeeRate * 100, 2) + "%";// 税点信息
        String feeAmtText = "服务费" + NumberFormatter.formatDecimalText(withdrawFeeAmt, 2) + "元";// 服务费信息

        // Four cases decide which parts appear. With no fee the text is empty, with one fee only
        // that part is shown, and with both they are joined by a comma.
        if (withdrawFeeRate <= 0 && withdrawFeeAmt <= 0) {
            feeDescText.setText("");
        } else if (withdrawFeeRate <= 0 && withdrawFeeAmt > 0) {
            feeDescText.setText("收取" + feeAmtText);
        } else if (withdrawFeeRate > 0 && withdrawFeeAmt <= 0) {
            feeDescText.setText("收取" + feePointText);
        } else {
            feeDescText.setText("收取" + feePointText + "，" + feeAmtText);
        }
        // Recomputes the preview from the current input so it matches the hint; this runs from
        // initParams and on each cash-type tap.
        updateArrivalAmount(amountInput.getText().toString().trim());
    }

    /**
     * 提现确认弹框
     * 跳转交易密码校验页面
     */
    private void showConfirmDialog() {
        // The submit button is enabled only while the input is non-empty. Text that is no number
        // (".") counts as 0 and is refused below.
        double money;
        try {
            money = Double.parseDouble(amountInput.getText().toString().trim());// 提现金额
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Checks run in the order balance, range, fee, so an amount above both the balance and the
        // maximum gets the balance toast.
        if (money > balance) {
            ToastUtils.showShortToast(this, "提现金额不能超过余额");
            return;
        }
        if (money < withdrawMin || money > withdrawMax) {
            ToastUtils.showShortToast(this, "提现金额" + NumberFormatter.formatDecimal(withdrawMin, 2) + "元 - " + NumberFormatter.formatDecimal(withdrawMax, 2) + "元");
            return;
        }

        // Uses the same fee formula as updateArrivalAmount, so the check matches the preview.
        double fee = NumberFormatter.roundDouble(money * withdrawFeeRate + withdrawFeeAmt, 2);// 手续费
        if (fee >= money) {
            ToastUtils.showShortToast(this, "提现金额太少");
            return;
        }

        // The dialog shows the amount in red and, on 确定, only leads on to the password screen.
        Spanned tipsText = Html.fromHtml("本次提现金额:&nbsp;&nbsp;<font color='#f34f3c'>¥"
                + NumberFormatter.formatDecimal(Double.valueOf(money), 2)
                + "</font><br><br>请确认是否提现");
        new AlertDialogBuilder(this).setMessage(tipsText, true).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawConfirmActivity.this, CheckTradePswActivity.class);
                // Request 302 returns the password to onActivityResult, which calls
                // submitWithdraw.
                startActivityForResult(intent, 302);
                overridePendingTransition(R.anim.activity_close_exit, 0);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 提交提现
     * @param tradePsw 交易密码
     */
    private void submitWithdraw(String tradePsw) {
        // The amount is parsed again from the input that showConfirmDialog checked before the
        // password step. It is final so the success callback can pass it to the result screen.
        final double money = Double.parseDouble(amountInput.getText().toString().trim());

        // With no card, the password has already been entered but no request is sent.
        if (selectedCard == null) {
            ToastUtils.showShortToast(this, "请选择银行卡");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // String.valueOf(double) sends 100 as "100.0".
        params.put("money", String.valueOf(money));
        params.put("tradePwd", tradePsw);
        // selectedCard is set by loadBankCards or by the card picker and is checked above.
        params.put("cardId", selectedCard.getCardId());
        // Normal withdrawal sends "0" and instant sends "1".
        params.put("cashType", isNormalCash ? "0" : "1");// 提现类型
        ApiClient.postWithParams(this, "提现", "https://api.mall.example/polystone/personal/agent/withdraw/cash/apply", params, new StringRequestListener() {
            @Override
            public void parser(HttpResponse<String> response) {
                // Closes the loading dialog opened in onProgress before the result is handled.
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("提现返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(WithdrawConfirmActivity.this, result, false);
                // On failure the server message, or a default text when it is blank, is shown, and
                // the screen stays open for another try.
                if (!resultInfo.isOK()) {
                    String tipsText = resultInfo.getErrorMsg();
                    if (ValidateUtils.isBlank(tipsText)) {
                        tipsText = "目前无法提现";
                    }
                    ToastUtils.showLongToast(WithdrawConfirmActivity.this, tipsText);
                    return;
                }

                String cardNo = selectedCard.getCardNo();
                // Builds the bank label for the result screen: bank name plus the last four digits
                // in brackets, e.g. "…(5678)".
                String bankCard = selectedCard.getBankName() + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")";
                Intent intent = new Intent(WithdrawConfirmActivity.this, WithdrawResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("money", money);
                bundle.putString("bank", bankCard);
                intent.putExtras(bundle);
                startActivity(intent);
                // RESULT_OK tells the caller the withdrawal was accepted; it is set after the
                // result screen is started and before this screen closes.
                setResult(RESULT_OK);// 提现成功
                finish();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                // On failure only the loading dialog is closed, and the input and selected card
                // stay as they were.
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

}
