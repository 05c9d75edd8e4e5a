/*
 * Lets the user pick either a single year-month or a pair of days, then returns the choice to the
 * caller as "startTime" and "endTime" extras with RESULT_OK. The start picker has its day column
 * hidden and writes startDateText as yyyy-MM. The end picker writes either endDateText or
 * endDateSecondText as yyyy-MM-dd, and endSelected decides which one. singleMode, switched by the
 * two tabs, decides which texts submitResult reads. initView must bind the views before
 * initPickers or any click handler touches them, and the simulated clicks in initParams need the
 * listeners that initListener registers.
 */
package com.mall.fanxun.view.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.DateUtil;

public class BalanceInfoTimeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView endDateSecondIndicator;
    private ImageView endDateIndicator;
    private ImageView startDateIndicator;
    private TextView endDateSecondText;
    private TextView endDateText;
    private TextView startDateText;
    private ImageView rangeDateTabIcon;
    private ImageView singleDateTabIcon;
    private RelativeLayout rangeDateTab;
    private RelativeLayout singleDateTab;
    private TextView confirmButton;
    private TextView cancelButton;
    private RelativeLayout startDateItem;
    private RelativeLayout endDateItem;
    /**
     * One picker serves both range texts; the endSelected flag decides which text its listener
     * writes.
     */
    private DatePicker endDatePicker;
    private DatePicker startDatePicker;
    /**
     * The range tab shows this layout and the single tab hides it (see onClick), while
     * rangePickerLayout gets the opposite visibility.
     */
    private LinearLayout singlePickerLayout;
    private LinearLayout rangePickerLayout;

    //按月/时间段 默认是按月
    private boolean singleMode = true;

    //结束时间/第二次选择 默认是结束时间
    private boolean endSelected = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_info_choose_time_layout;
    }

    @Override
    protected void initParams() {
        // Pickers are limited and set to today before the simulated clicks below read their
        // current values.
        initPickers();
        //默认选中
        startDateText.performClick();
        // Both texts start empty, so each click fills its text from the picker's current date. The
        // end click also leaves endSelected true, which points the end picker at endDateText.
        // These clicks only take effect if initListener has already registered this activity as
        // the listener.
        endDateText.performClick();
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        singleDateTab.setOnClickListener(this);
        rangeDateTab.setOnClickListener(this);
        startDateItem.setOnClickListener(this);
        endDateItem.setOnClickListener(this);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endDateSecondText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Sets the status bar text and background colours from resources; the final flag is passed
        // through to the base class.
        setStatusBar(ContextCompat.getColor(this,R.color.status_bar_text_color), ContextCompat.getColor(this,R.color.activity_bg), true);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        singleDateTab = (RelativeLayout) findViewById(R.id.rl_single_time_tab);
        rangeDateTab = (RelativeLayout) findViewById(R.id.rl_range_time_tab);
        startDateItem = (RelativeLayout) findViewById(R.id.rl_start_date_item);
        endDateItem = (RelativeLayout) findViewById(R.id.rl_end_date_item);

        singleDateTabIcon = (ImageView) findViewById(R.id.iv_single_time_tab);
        rangeDateTabIcon = (ImageView) findViewById(R.id.iv_range_time_tab);

        startDateText = (TextView) findViewById(R.id.tv_start_date);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        endDateSecondText = (TextView) findViewById(R.id.tv_end_date_second);

        startDateIndicator = (ImageView) findViewById(R.id.iv_start_date_tag);
        endDateIndicator = (ImageView) findViewById(R.id.iv_end_date_tag);
        endDateSecondIndicator = (ImageView) findViewById(R.id.iv_end_date_second_tag);

        rangePickerLayout = (LinearLayout) findViewById(R.id.ll_range_picker_content);
        singlePickerLayout = (LinearLayout) findViewById(R.id.ll_single_picker_content);

        startDatePicker = (DatePicker) findViewById(R.id.dp_start_date);
        endDatePicker = (DatePicker) findViewById(R.id.dp_end_date);
    }

    private void initPickers() {
        // Restyles the selection dividers of every spinner in both pickers before any column is
        // hidden.
        styleDateDividers(startDatePicker);
        styleDateDividers(endDatePicker);

        // Only the start picker loses its day column, because single mode reports just a year and
        // month.
        hideDayPicker(startDatePicker);

        // Capping both pickers at the current moment keeps future dates out of the selection.
        startDatePicker.setMaxDate(System.currentTimeMillis());
        endDatePicker.setMaxDate(System.currentTimeMillis());

        // Each init call sets its picker to today and attaches the listener that mirrors changes
        // into the texts.
        initStartDatePicker();
        initEndDatePicker();
    }

    //初始化结束时间的时间选择器
    private void initEndDatePicker() {
        // 初始化结束时间...
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // Calendar months are zero-based, and DatePicker.init takes the same zero-based month, so
        // the value passes through unchanged.
        endDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The zero-based month becomes a two-digit string: monthOfYear 2 gives
                        // "03", and day 7 gives "07".
                        String monthOfYearString = String.valueOf(monthOfYear+1);
                        if(monthOfYear+1 < 10) {
                            monthOfYearString = "0"+monthOfYearString;
                        }
                        String dayOfMonthString = String.valueOf(dayOfMonth);
                        if(dayOfMonth < 10) {
                            dayOfMonthString = "0"+dayOfMonthString;
                        }
                        // Only the text currently marked as selected follows the picker; the other
                        // range text keeps its value.
                        if(endSelected) {
                            endDateText.setText(year +"-"+ monthOfYearString + "-" + dayOfMonthString);
                        } else {
                            endDateSecondText.setText(year +"-"+ monthOfYearString + "-" + dayOfMonthString);
                        }
                    }
                });
    }

    //初始化开始时间的时间选择器
    private void initStartDatePicker() {
        // 初始化开始时间...
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // Resets the start picker to today. onClick also calls this after clearing, which
        // reattaches the same kind of listener.
        startDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                          String monthOfYearString = String.valueOf(monthOfYear+1);
                           if(monthOfYear+1 < 10) {
                             monthOfYearString = "0"+monthOfYearString;
                           }
                           // Writes the year and month only, e.g. monthOfYear 11 gives the year
                           // followed by "-12", because the day column is hidden.
                           startDateText.setText(year +"-"+ monthOfYearString);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm: {
                submitResult();
            }
            break;
            // The range tab swaps the tab backgrounds and shows endDateItem and singlePickerLayout
            // while hiding the start item. Clearing singleMode makes submitResult read the two
            // range texts.
            case R.id.rl_range_time_tab:
                singleDateTab.setBackgroundResource(R.drawable.choose_time_single_bg);
                rangeDateTab.setBackgroundResource(R.drawable.choose_time_range_bg);
                singleDateTabIcon.setVisibility(View.GONE);
                rangeDateTabIcon.setVisibility(View.VISIBLE);
                startDateItem.setVisibility(View.GONE);
                endDateItem.setVisibility(View.VISIBLE);
                rangePickerLayout.setVisibility(View.GONE);
                singlePickerLayout.setVisibility(View.VISIBLE);

                singleMode = false;
                break;
            // This is the reverse of the range tab, and singleMode true makes submitResult return
            // the month text.
            case R.id.rl_single_time_tab:
                singleDateTab.setBackgroundResource(R.drawable.choose_time_range_bg);
                rangeDateTab.setBackgroundResource(R.drawable.choose_time_single_bg);
                singleDateTabIcon.setVisibility(View.VISIBLE);
                rangeDateTabIcon.setVisibility(View.GONE);
                startDateItem.setVisibility(View.VISIBLE);
                endDateItem.setVisibility(View.GONE);
                rangePickerLayout.setVisibility(View.VISIBLE);
                singlePickerLayout.setVisibility(View.GONE);

                singleMode = true;
                break;
            // Clears the month, greys its tag and hides the picker. Re-initialising the picker
            // means the next tap on the start text refills it with the current month.
            case R.id.rl_start_date_item:
                startDateText.setText("");
                startDateIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_gray));
                startDatePicker.setVisibility(View.GONE);
                initStartDatePicker();
                break;
            // Clears both range texts and tags and resets the shared picker to today, so the next
            // tap on either text refills it from today.
            case R.id.rl_end_date_item:
                endDateText.setText("");
                endDateSecondText.setText("");
                endDateIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_gray));
                endDateSecondIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_gray));
                endDatePicker.setVisibility(View.GONE);
                initEndDatePicker();
                break;
            // Highlights the start tag and shows its picker, refilling the text from the picker
            // only when it is empty so a month already chosen survives.
            case R.id.tv_start_date: {
                startDateIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_yellow));
                startDatePicker.setVisibility(View.VISIBLE);
                if("".equals(startDateText.getText().toString())) {
                    int year = startDatePicker.getYear();
                    int month = startDatePicker.getMonth()+1;
                    String monthString = String.valueOf(month);
                    if(month < 10) {
                        monthString = "0"+monthString;
                    }
                    startDateText.setText(year +"-"+ monthString);
                }
            }
            break;
            // Marks the first range text as active: yellow text and tag for it, the other greyed,
            // and endSelected true so picker changes now write endDateText.
            case R.id.tv_end_date: {
                endDateText.setTextColor(ContextCompat.getColor(this,R.color.common_yellow));
                endDateSecondText.setTextColor(ContextCompat.getColor(this,R.color.choose_month_text));
                endDateIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_yellow));
                endDateSecondIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_gray));
                endDatePicker.setVisibility(View.VISIBLE);
                endSelected = true;

                // An empty text takes the picker's current date. That may be the day last chosen
                // for the other text, so both can begin on the same day.
                if("".equals(endDateText.getText().toString())) {
                    int year =  endDatePicker.getYear();
                    int month = endDatePicker.getMonth()+1;
                    int dayOfMonth = endDatePicker.getDayOfMonth();
                    String monthString = String.valueOf(month);
                    if(month < 10) {
                        monthString = "0"+monthString;
                    }
                    String dayOfMonthString = String.valueOf(dayOfMonth);
                    if(dayOfMonth < 10) {
                        dayOfMonthString = "0"+dayOfMonthString;
                    }
                    endDateText.setText(year +"-"+ monthString + "-" + dayOfMonthString);
                }
            }
            break;
            // This mirrors the first-text case: endSelected false sends later picker changes to
            // endDateSecondText.
            case R.id.tv_end_date_second: {
                endDateText.setTextColor(ContextCompat.getColor(this,R.color.choose_month_text));
                endDateSecondText.setTextColor(ContextCompat.getColor(this,R.color.common_yellow));
                endDateIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_gray));
                endDateSecondIndicator.setBackgroundColor(ContextCompat.getColor(this,R.color.common_yellow));
                endDatePicker.setVisibility(View.VISIBLE);
                endSelected = false;

                //根据设置情况，这里设置选中第二次的日期
                if("".equals(endDateSecondText.getText().toString())) {
                    int year =  endDatePicker.getYear();
                    int month = endDatePicker.getMonth()+1;
                    int dayOfMonth = endDatePicker.getDayOfMonth();
                    String monthString = String.valueOf(month);
                    if(month < 10) {
                        monthString = "0"+monthString;
                    }
                    String dayOfMonthString = String.valueOf(dayOfMonth);
                    if(dayOfMonth < 10) {
                        dayOfMonthString = "0"+dayOfMonthString;
                    }
                    endDateSecondText.setText(year +"-"+ monthString + "-" + dayOfMonthString);
                }
            }
            break;
        }
    }

    /**
     * 提交选择结果
     */
    private void submitResult() {
        // Single mode returns the chosen month as both start and end, or two empty strings if the
        // month was cleared.
        if(singleMode) {
            String startTime = startDateText.getText().toString();
            returnDateRange(startTime,startTime);
        } else {
            String endDate = endDateText.getText().toString();
            String secondDate = endDateSecondText.getText().toString();
            // If both range texts are empty, two empty strings come back. If only one was filled,
            // that day is returned as both start and end.
            if("".equals(endDate) && "".equals(secondDate)) {
                returnDateRange("","");
            } else if("".equals(secondDate)) {
                returnDateRange(endDate,endDate);
            } else if("".equals(endDate)) {
                returnDateRange(secondDate,secondDate);
            } else {
                // The pattern matches the yyyy-MM-dd strings that the listeners and click handlers
                // write into the range texts.
                Date date1 = DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA),endDate);
                Date date2 = DateUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA),secondDate);

                // The pair is ordered so the earlier day comes first. With day 20 in endDateText
                // and day 5 in endDateSecondText of the same month, the result is (second, end).
                // Equal days take the else branch.
                if(date1.after(date2)) {
                    returnDateRange(secondDate,endDate);
                } else {
                    returnDateRange(endDate,secondDate);
                }
            }
        }
    }

    /**
     * 将选择结果返回
     */
    private void returnDateRange(String startTime, String endTime) {
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        bundle.putString("endTime",endTime);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // finish follows setResult directly, so the result reaches the caller as soon as this
        // screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 根据系统版本不同,DatePicker隐藏日
     */
    private void hideDayPicker(DatePicker picker) { // 隐藏日
        // The outer catch swallows any failure, so if the picker's internals differ the day column
        // simply stays visible.
        try {
            // 5.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21, the day spinner is found by the framework id "day". An id of 0
                // means the id was not found, and a null view means this picker has no such child.
                int daySpinnerId = Resources.getSystem().getIdentifier
                        ("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = picker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {// 5.0以下
                // Below API 21, the code scans the fields declared on the picker's own runtime
                // class for one named mDaySpinner or mDayPicker and hides the view it holds.
                Field[] datePickerfFields = picker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) ||
                            ("mDayPicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        // If reading the field fails, dayPicker stays a plain Object and the cast
                        // below throws ClassCastException, which the outer catch absorbs.
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(picker);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleDateDividers(DatePicker datePicker) {
        // Assumes the picker's first child is a LinearLayout whose first child is a LinearLayout
        // of NumberPicker spinners; any other layout makes these casts fail.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // Reflects on NumberPicker itself rather than the runtime class, so its private
            // divider fields are found. Each spinner gets its own new ColorDrawable.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                // Replaces the spinner's selection divider drawable with a solid fixed colour.
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#e4e4e4"));

                        pf.set(picker, colorDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sets the divider thickness to 2; reflection unboxes the Integer into the int
                // field.
                if (pf.getName().equals("mSelectionDividerHeight")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
