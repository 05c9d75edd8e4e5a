/*
 * Confirmation page shown after a phone number is accepted for an answer; its only action, the OK
 * button, calls finish() so the detail page that started it is shown again.
 */
package com.mall.fanxun.view.mine.help;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

public class QuestionHelpAskHistoryDetailSubmitPhoneSuccessActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private TextView okTxt;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_question_help_ask_history_detail_submit_phone_success_lay;
    }

    @Override
    protected void initListener() {
        // This is the page's single click handler; onClick handles only the OK id.
        okTxt.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.app_color_2), ContextCompat.getColor(this, R.color.app_color_17), true);
        setTitleBar("提交结果", true);

        okTxt = findViewById(R.id.ok_txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_txt:
                finish();
                break;
        }
    }
}
