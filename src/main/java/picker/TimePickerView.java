/*
 * Bottom date-time picker. The builder holds which of six columns to show, their unit labels,
 * colours and wrapping. The constructor builds a PickerDialog, creates all six NumberPicker
 * columns set to the current time, and adds only the shown ones to the layout. Changing the year
 * or month recomputes the day column's range. On submit the dialog closes and the listener gets a
 * Date built from all six columns, shown or not.
 */
package picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mall.fanxun.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期时间选择器：年、月、日、时、分、秒各一列，由 setType 决定显示哪几列
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Indexed in FIELDS order; the constructor reads entries 0 to 5, so a replacement array
         * needs six entries.
         */
        private boolean[] type = {true, true, true, true, true, true};
        /**
         * An empty or null label shows no unit.
         */
        private String[] labels = {"", "", "", "", "", ""};
        private String titleText = "";
        private int titleSize;
        private int contentTextSize;
        private Integer titleColor;
        private Integer cancelColor;
        private Integer submitColor;
        private Integer dividerColor;
        private Integer titleBgColor;
        /**
         * Applied to every column by setRange.
         */
        private boolean cyclic;
        /**
         * By default one label sits beside each column instead of being appended to every value.
         */
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * 显示的列：年、月、日、时、分、秒
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * 各列的单位文字
         */
        public Builder setLabel(String year, String month, String day, String hour, String minute, String second) {
            this.labels = new String[]{year, month, day, hour, minute, second};
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** 标题文字大小（sp） */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /** 选项文字大小（sp），Android 10 起生效 */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        /** 标题栏与选项之间分割线的颜色 */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        /** 各列滚到头后是否循环 */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /**
         * true 时单位文字只在列旁显示一次，false 时每个选项都带单位
         */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    // Calendar fields of the six columns, in column order.
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * The month column runs 1 to 12 for display, while Calendar months start at 0. The day column
     * starts at 1 to 31 and is narrowed by updateDayRange.
     */
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Builder builder;
    private final PickerDialog pickerDialog;
    /**
     * Holds all six columns, including hidden ones, since the selected date reads every one.
     */
    private final NumberPicker[] columns = new NumberPicker[6];

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        pickerDialog = new PickerDialog(builder.context, builder.titleText, builder.titleSize, builder.contentTextSize,
                builder.titleColor, builder.cancelColor, builder.submitColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(getSelectedDate(), v);
                }
            }
        });
        if (builder.dividerColor != null) {
            pickerDialog.root.findViewById(R.id.utils_picker_divider).setBackgroundColor(builder.dividerColor);
        }
        if (builder.titleBgColor != null) {
            pickerDialog.root.findViewById(R.id.utils_picker_title_bar).setBackgroundColor(builder.titleBgColor);
        }

        // Columns start at the current date and time.
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            NumberPicker column = pickerDialog.newColumn();
            columns[i] = column;
            setRange(i, RANGES[i][0], RANGES[i][1]);
            // The month is shifted by one: in March Calendar.MONTH is 2 and the column shows 3.
            column.setValue(i == 1 ? now.get(FIELDS[i]) + 1 : now.get(FIELDS[i]));
            // Hidden columns are created and set but never added to the layout.
            if (!builder.type[i]) {
                continue;
            }
            // Zero width with weight 1 splits the row evenly among the shown columns.
            pickerDialog.columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // In center-label mode the unit is a separate TextView placed right after its column.
            if (builder.centerLabel && builder.labels[i] != null && builder.labels[i].length() > 0) {
                TextView label = new TextView(builder.context);
                label.setText(builder.labels[i]);
                pickerDialog.columns.addView(label);
            }
        }
        // Runs only after every column has a value, since it reads the year and month.
        updateDayRange();
        // Both year and month change the month's length. For example, with February chosen, moving
        // from 2024 to 2023 cuts the day range from 29 to 28.
        NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        columns[0].setOnValueChangedListener(monthListener);
        columns[1].setOnValueChangedListener(monthListener);
    }

    public void show() {
        pickerDialog.dialog.show();
    }

    // Hidden columns keep the value they started with, so a year-and-month picker returns the
    // current day and time of day in the picked month.
    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time's fields so only the values set here count; the month
        // goes back to 0-based.
        calendar.set(columns[0].getValue(), columns[1].getValue() - 1, 1);
        // Clamping keeps a day past the month's end from rolling into the next month. Without it,
        // day 31 in April would become 1 May.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(columns[2].getValue(),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, columns[3].getValue());
        calendar.set(Calendar.MINUTE, columns[4].getValue());
        calendar.set(Calendar.SECOND, columns[5].getValue());
        return calendar.getTime();
    }

    // The day column follows the number of days in the picked month.
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(columns[0].getValue(), columns[1].getValue() - 1, 1);
        // The day is read before the range changes and is then clamped, so 31 becomes 30 when
        // April is picked and is kept when the range grows again.
        int day = columns[2].getValue();
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(2, 1, max);
        columns[2].setValue(Math.min(day, max));
    }

    private void setRange(int index, int min, int max) {
        NumberPicker column = columns[index];
        // Displayed values must be cleared before the range shrinks or grows.
        column.setDisplayedValues(null);
        column.setMinValue(min);
        column.setMaxValue(max);
        String label = builder.labels[index];
        if (!builder.centerLabel && label != null && label.length() > 0) {
            // With labels on every value, each number gets its unit appended: hours 0 to 23 with
            // label h give 24 texts, 0h to 23h.
            String[] values = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                values[v - min] = v + label;
            }
            column.setDisplayedValues(values);
        }
        // Applied after each range change so the builder's choice holds for the new range.
        column.setWrapSelectorWheel(builder.cyclic);
    }
}
