package picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mall.fanxun.R;

import dialog.DialogUtils;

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

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker column;

    private OptionsPickerView(final OptionsPickerBuilder builder) {
        Context context = builder.context;
        View root = LayoutInflater.from(context).inflate(R.layout.picker_view, null);

        TextView title = (TextView) root.findViewById(R.id.utils_picker_title);
        TextView cancel = (TextView) root.findViewById(R.id.utils_picker_cancel);
        final TextView submit = (TextView) root.findViewById(R.id.utils_picker_submit);
        if (builder.titleSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        }
        if (builder.titleColor != null) {
            title.setTextColor(builder.titleColor);
        }
        if (builder.cancelColor != null) {
            cancel.setTextColor(builder.cancelColor);
        }
        if (builder.submitColor != null) {
            submit.setTextColor(builder.submitColor);
        }

        column = new NumberPicker(context);
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        column.setWrapSelectorWheel(false);
        if (builder.contentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            column.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    builder.contentTextSize, context.getResources().getDisplayMetrics()));
        }
        LinearLayout container = (LinearLayout) root.findViewById(R.id.utils_picker_columns);
        container.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = DialogUtils.createDialog(context, root, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onOptionsSelect(column.getValue(), 0, 0, submit);
                }
            }
        });
    }

    /**
     * 设置选项，选中第一项
     */
    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            texts[i] = item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(0, texts.length - 1));
        if (texts.length > 0) {
            column.setDisplayedValues(texts);
        }
        column.setValue(0);
    }

    public void show() {
        dialog.show();
    }
}
