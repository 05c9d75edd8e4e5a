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

/**
 * The bottom dialog that TimePickerView and OptionsPickerView show: picker_view's title bar with
 * cancel and submit above the wheel columns that each picker adds.
 */
class PickerDialog {

    final Dialog dialog;
    final View root;
    final LinearLayout columns;
    private final Context context;
    private final int contentTextSize;

    /**
     * Sizes are in sp, 0 keeps the layout's; a null colour keeps the layout's. onSubmit runs after
     * the dialog is dismissed, with the submit button as its view.
     */
    PickerDialog(Context context, String titleText, int titleSize, int contentTextSize, Integer titleColor,
                 Integer cancelColor, Integer submitColor, final View.OnClickListener onSubmit) {
        this.context = context;
        this.contentTextSize = contentTextSize;
        root = LayoutInflater.from(context).inflate(R.layout.picker_view, null);

        TextView title = (TextView) root.findViewById(R.id.utils_picker_title);
        TextView cancel = (TextView) root.findViewById(R.id.utils_picker_cancel);
        TextView submit = (TextView) root.findViewById(R.id.utils_picker_submit);
        title.setText(titleText);
        if (titleSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        if (titleColor != null) {
            title.setTextColor(titleColor);
        }
        if (cancelColor != null) {
            cancel.setTextColor(cancelColor);
        }
        if (submitColor != null) {
            submit.setTextColor(submitColor);
        }
        columns = (LinearLayout) root.findViewById(R.id.utils_picker_columns);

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
                onSubmit.onClick(v);
            }
        });
    }

    /**
     * A wheel column, not yet added; the content text size takes effect from Android 10.
     */
    NumberPicker newColumn() {
        NumberPicker column = new NumberPicker(context);
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (contentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            column.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    contentTextSize, context.getResources().getDisplayMetrics()));
        }
        return column;
    }
}
