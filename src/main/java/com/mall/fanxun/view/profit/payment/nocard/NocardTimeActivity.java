/*
 * Lets the user pick a start date and an end date on a DatePicker, then returns them to the
 * calling screen as yyyy-MM-dd strings in a result Intent. The isStart flag, set by tapping the
 * start or end label, decides which label the picker's change listener writes into. submitRange
 * handles the cases of both labels empty, one empty, or the dates in reverse order. returnResult
 * rejects a span over 30 days before finishing with RESULT_OK. The picker is capped at today, and
 * its divider look is changed through reflection on NumberPicker's internal fields.
 */
package com.mall.fanxun.view.profit.payment.nocard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DateUtil;
import util.LogUtils;
import util.ToastUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Title:     时间范围选择
 * Description: 1、显示时间选择控件
 * 2、选择开始时间和结束时间，确定后返回给上一界面
 */
public class NocardTimeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView backButton, startTimeText, endTimeText, confirmButton;

    private ImageView startIndicator, endIndicator;

    private DatePicker datePicker;

    private RelativeLayout resetLayout;

    // 当前选择为开始时间还是结束时间
    private boolean isStart = true;


    @Override
    protected void initParams() {

        initDatePicker();
        // Simulates a tap on the start label so the screen opens with the start date selected and
        // filled in. This only has an effect if the click listener from initListener is already
        // registered.
        startTimeText.performClick();//默认选择开始时间
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        setStatusBar(ContextCompat.getColor(this, R.color.colorAccent),

                ContextCompat.getColor(this, R.color.colorPrimary), true);

        backButton = (TextView) findViewById(R.id.button_back);
        confirmButton = (TextView) findViewById(R.id.button_confirm);
        resetLayout = (RelativeLayout) findViewById(R.id.layout_reset);

        startTimeText = (TextView) findViewById(R.id.text_start_time);
        endTimeText = (TextView) findViewById(R.id.text_end_time);

        startIndicator = (ImageView) findViewById(R.id.start_indicator);
        endIndicator = (ImageView) findViewById(R.id.end_indicator);

        datePicker = (DatePicker) findViewById(R.id.date_picker);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_time;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                // 返回按钮只是单纯的结束此界面
                finish();
                break;
            case R.id.button_confirm:
                // 提交或重置
                submitRange();
                break;

            // Reset empties both labels, greys both indicators, hides the picker and
            // re-initialises it to today. Confirming right after a reset returns two empty
            // strings.
            case R.id.layout_reset:  //清空
                startTimeText.setText("");
                endTimeText.setText("");
                startIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                endIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                datePicker.setVisibility(View.GONE);
                // Running init again moves the picker back to today's date, so the next label tap
                // fills in today.
                initDatePickerListener();
                break;

            case R.id.text_start_time:    // 选择起始时间
                startTimeText.setTextColor(ContextCompat.getColor(this, R.color.text_checked));
                endTimeText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                startIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.text_checked));
                endIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));

                datePicker.setVisibility(View.VISIBLE);
                // From here on, picker changes are written into the start label.
                isStart = true;
                // 如果此时开始时间没有设置，则设置为控件当前的日期
                if ("".equals(startTimeText.getText().toString())) {
                    // An empty label is filled with the picker's current date. getMonth is
                    // 0-based, so index 2 becomes 3 and is padded to 03; day 5 becomes 05.
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    month = month + 1;
                    String monthStr = String.valueOf(month);
                    if (month < 10) {
                        // Adding the int 0 to a String concatenates, which gives a leading zero
                        // rather than a sum.
                        monthStr = 0 + monthStr;
                    }
                    String dayStr = String.valueOf(day);
                    if (day < 10) {
                        dayStr = 0 + dayStr;
                    }
                    startTimeText.setText(year + "-" + monthStr + "-" + dayStr);
                }
                break;

            case R.id.text_end_time:    // 选择结束时间
                startTimeText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                endTimeText.setTextColor(ContextCompat.getColor(this, R.color.text_checked));
                startIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                endIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.text_checked));

                datePicker.setVisibility(View.VISIBLE);
                // From here on, picker changes are written into the end label.
                isStart = false;
                // 如果此时结束时间没有设置，则设置为控件当前的日期
                if ("".equals(endTimeText.getText().toString())) {
                    // This is the same fill-in for the end label: the picker's date, with the
                    // month shifted from 0-based and both month and day padded to two digits.
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    month = month + 1;
                    String monthStr = String.valueOf(month);
                    if (month < 10) {
                        monthStr = 0 + monthStr;
                    }
                    String dayStr = String.valueOf(day);
                    if (day < 10) {
                        dayStr = 0 + dayStr;
                    }
                    endTimeText.setText(year + "-" + monthStr + "-" + dayStr);
                }
                break;
        }
    }

    /**
     * 提交或重置
     */
    private void submitRange() {
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();
        // Both labels empty is treated as a reset. It returns empty strings, and returnResult
        // skips the span check.
        if ("".equals(startTime) && "".equals(endTime)) {    // 重置
            returnResult("", "");
            return;
        } else if ("".equals(endTime)) {    // 如果结束时间为空，则设置为和开始时间一样
            // Only a start date is set, so it gives a one-day range with the start used at both
            // ends.
            returnResult(startTime, startTime);
            return;
        } else if ("".equals(startTime)) {    // 如果开始时间为空，则设置为和结束时间一样
            // Only an end date is set, so the end is used at both ends.
            returnResult(endTime, endTime);
            return;
        }
        // 比较传入的时间参数大小，开始时间参数必须小于结束时间
        Date startDate = DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), startTime);
        Date endDate = DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), endTime);
        // A start later than the end is swapped, so this branch always hands over the earlier date
        // first.
        if (startDate.after(endDate)) {
            returnResult(endTime, startTime);
        } else {
            returnResult(startTime, endTime);
        }
    }

    /**
     * 返回结果
     */
    private void returnResult(String startTime, String endTime) {
        // 时间跨度最多30天
        if (!"".equals(startTime) || !"".equals(endTime)) {
            // This runs whenever either string is non-empty. A span above 30, as counted by
            // DateUtil.daysBetween, shows a toast and keeps the screen open without a result.
            Date startDate = DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), startTime);
            Date endDate = DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), endTime);
            int interval = DateUtil.daysBetween(startDate, endDate);
            LogUtils.log("间隔天数：" + interval);
            if (interval > 30) {
                ToastUtils.showLongToast(this, "时间跨度不超过30天");
                return;
            }
        }
        // The caller gets both dates under the keys startTime and endTime, along with RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * 设置日期控件
     */
    private void initDatePicker() {

        /* 修改日期列表之间分割线默认颜色 */
        tintDatePickerDividers(datePicker);

        // Dates after today cannot be picked, so neither label can get a future date from the
        // picker.
        datePicker.setMaxDate(System.currentTimeMillis());//限制时间最大值为当天

        initDatePickerListener();

    }

    // 初始化日期选择控件监听器
    private void initDatePickerListener() {
        // 日期选择
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // init both moves the picker to today and installs the change listener. The reset action
        // also calls it to return the picker to today.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // This uses the same conversion as the label fill-in: month index 0 to 11
                        // becomes 1 to 12, and month and day are zero-padded. For example, month
                        // index 8 becomes 09.
                        monthOfYear = monthOfYear + 1;
                        String month = String.valueOf(monthOfYear);
                        if (monthOfYear < 10) {
                            month = 0 + month;
                        }
                        String day = String.valueOf(dayOfMonth);
                        if (dayOfMonth < 10) {
                            day = 0 + day;
                        }
                        // isStart sends the change to whichever label was tapped last.
                        if (isStart) {
                            startTimeText.setText(year + "-" + month + "-" + day);
                        } else {
                            endTimeText.setText(year + "-" + month + "-" + day);
                        }
                    }
                });
    }

    /**
     * 改变DatePicker分隔栏颜色
     *
     * @param datePicker 日期控件
     */
    private void tintDatePickerDividers(DatePicker datePicker) {

        // Walks the picker's own view tree. Its first child's first child is taken as the row
        // holding one NumberPicker per column, and the casts assume that spinner layout.
        LinearLayout firstLinearLayout = (LinearLayout) datePicker.getChildAt(0);

        LinearLayout mSpinners = (LinearLayout) firstLinearLayout.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

            // The divider drawable and its height are private NumberPicker fields found by name.
            // If a name is absent nothing changes, and a failed set is printed and skipped.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                // 设置分割线的颜色
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(Color.parseColor("#e4e4e4")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 设置分割线的高度
                if (pf.getName().equals("mSelectionDividerHeight")) {
                    pf.setAccessible(true);
                    try {
                        // The height is written as a raw 2 in the field's own units, with no
                        // density scaling.
                        pf.set(picker, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
