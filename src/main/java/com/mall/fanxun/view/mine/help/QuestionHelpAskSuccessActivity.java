/*
 * Confirmation page after a help question is submitted, offering two links: one to the question
 * history list and one back to QuestionHelpAskActivity. Each opens its target and then finishes
 * this page, so pressing back from the target does not return here.
 */
package com.mall.fanxun.view.mine.help;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

public class QuestionHelpAskSuccessActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private TextView askHistoryTxt, allServiceTxt;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_question_help_ask_success_lay;
    }

    @Override
    protected void initListener() {
        askHistoryTxt.setOnClickListener(this);
        allServiceTxt.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.app_color_2), ContextCompat.getColor(this, R.color.app_color_17), true);
        setTitleBar("提交问题", true);

        askHistoryTxt = findViewById(R.id.ask_history_txt);
        allServiceTxt = findViewById(R.id.all_service_txt);
        // Underlines the second link through its paint flags while keeping anti-aliasing on.
        allServiceTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_history_txt:
                startActivity(new Intent(QuestionHelpAskSuccessActivity.this, QuestionHelpAskHistoryListActivity.class));
                // Finishing after the start removes this page from the back stack.
                finish();
                break;
            case R.id.all_service_txt:
                startActivity(new Intent(QuestionHelpAskSuccessActivity.this, QuestionHelpAskActivity.class));
                finish();
                break;
        }
    }

}
