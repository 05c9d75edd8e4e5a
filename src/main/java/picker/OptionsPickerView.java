/*
 * Single-column bottom picker. The builder collects text size and colours, and the constructor
 * builds an untitled PickerDialog holding one NumberPicker column. setPicker turns the items into
 * the column's displayed texts, and show opens the dialog. On submit the dialog closes and the
 * listener gets the column's value, which is the chosen item's index because the range starts at
 * 0. setPicker comes before show, since the column has no texts until then.
 */
package picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 底部弹出的单列选项选择器，选项文字取 PickerItem.getPickerViewText()，其他对象取 toString()
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /**
         * options1 为选中项下标；只有一列，options2、options3 恒为 0
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class OptionsPickerBuilder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int titleSize;
        private int contentTextSize;
        /**
         * The colours are Integer so that null can mean unset, which makes PickerDialog keep the
         * layout's colour.
         */
        private Integer titleColor;
        private Integer cancelColor;
        private Integer submitColor;

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 选项文字大小（sp），Android 10 起生效 */
        public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** 标题文字大小（sp） */
        public OptionsPickerBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public OptionsPickerBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public OptionsPickerBuilder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public OptionsPickerBuilder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        /**
         * The method declares its own T, so the element type is chosen at the call site rather
         * than by the builder.
         */
        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final PickerDialog pickerDialog;
    private final NumberPicker column;

    private OptionsPickerView(final OptionsPickerBuilder builder) {
        pickerDialog = new PickerDialog(builder.context, "", builder.titleSize, builder.contentTextSize,
                builder.titleColor, builder.cancelColor, builder.submitColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onOptionsSelect(column.getValue(), 0, 0, v);
                }
            }
        });
        column = pickerDialog.newColumn();
        column.setWrapSelectorWheel(false);
        // Full width, as it is the only column.
        pickerDialog.columns.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置选项，选中第一项
     */
    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            // PickerItem entries show getPickerViewText and other items show String.valueOf, so a
            // null item shows as "null".
            texts[i] = item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
        }
        // Old texts are cleared first because NumberPicker needs a displayed-values array that
        // covers its whole range. For three items the range becomes 0 to 2 and value i shows
        // texts[i]. An empty list leaves the range at 0 to 0 with no texts set.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(0, texts.length - 1));
        if (texts.length > 0) {
            column.setDisplayedValues(texts);
        }
        column.setValue(0);
    }

    public void show() {
        pickerDialog.dialog.show();
    }
}
