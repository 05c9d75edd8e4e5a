/*
 * Builds a custom alert dialog from dialog_alert_builder. The constructor inflates the layout and
 * creates the Dialog at once. Each setter changes one view and returns this for chaining, and
 * show() displays the dialog and returns it. A button becomes visible once it is set. Every set
 * button dismisses the dialog before calling its listener, and the dividers are recomputed after
 * each button change so that setters can come in any order.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mall.fanxun.R;

/**
 * 提示对话框，链式设置标题、内容和按钮后 show()
 */
public class AlertDialogBuilder {

    private final Dialog dialog;
    private final TextView titleText;
    private final TextView messageText;
    private final TextView negativeButton;
    private final TextView neutralButton;
    private final TextView positiveButton;
    private final View neutralDivider;
    private final View positiveDivider;

    public AlertDialogBuilder(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_builder, null);
        titleText = (TextView) view.findViewById(R.id.utils_alert_title);
        messageText = (TextView) view.findViewById(R.id.utils_alert_message);
        negativeButton = (TextView) view.findViewById(R.id.utils_alert_negative);
        neutralButton = (TextView) view.findViewById(R.id.utils_alert_neutral);
        positiveButton = (TextView) view.findViewById(R.id.utils_alert_positive);
        neutralDivider = view.findViewById(R.id.utils_alert_divider_neutral);
        positiveDivider = view.findViewById(R.id.utils_alert_divider_positive);

        dialog = new Dialog(context, R.style.UtilsDialog);
        // The content view is attached here, before any setter runs, so the views that the setters
        // change are the ones the dialog shows.
        dialog.setContentView(view);
    }

    public AlertDialogBuilder setTitle(String title) {
        titleText.setText(title);
        // The title is made visible only here, so a dialog built without setTitle keeps whatever
        // title visibility the layout gives it.
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置内容（文本或带格式的 Spanned），center 为 true 时居中，否则左对齐
     */
    public AlertDialogBuilder setMessage(CharSequence message, boolean center) {
        messageText.setText(message);
        // START follows the layout direction, so left-aligned text moves to the right in
        // right-to-left locales. Either way, the text stays vertically centred.
        messageText.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        return this;
    }

    /**
     * 确定按钮；点击先关闭对话框再回调，listener 可为 null
     */
    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        // The dividers are recomputed after each button, so the positive divider is correct
        // whether the other buttons are set before or after this one.
        updateDividers();
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        updateDividers();
        return this;
    }

    /**
     * 指定文字颜色的取消按钮
     */
    public AlertDialogBuilder setColoredNegativeButton(String text, int color, View.OnClickListener listener) {
        // The color is applied before the shared setNegativeButton path runs, and it stays on the
        // button for any later setNegativeButton call on this builder.
        negativeButton.setTextColor(color);
        return setNegativeButton(text, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, int color, View.OnClickListener listener) {
        // Same as setColoredNegativeButton, with identical arguments and result.
        return setColoredNegativeButton(text, color, listener);
    }

    public AlertDialogBuilder setNeutralButton(String text, View.OnClickListener listener) {
        bindButton(neutralButton, text, listener);
        updateDividers();
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        // When false, the back key no longer closes the dialog, so only the buttons can dismiss
        // it.
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * The same Dialog is kept and returned, so a caller can dismiss it directly or call show()
     * again after a button has closed it.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another dialog or screen with this one
                // already closed. A null listener just closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    // A divider sits between two visible buttons only.
    private void updateDividers() {
        boolean negative = negativeButton.getVisibility() == View.VISIBLE;
        boolean neutral = neutralButton.getVisibility() == View.VISIBLE;
        boolean positive = positiveButton.getVisibility() == View.VISIBLE;
        // For example, with negative and positive shown and neutral hidden, the neutral divider is
        // hidden and the positive divider is shown. With only neutral and positive shown, the
        // neutral divider stays hidden and the positive divider is shown.
        neutralDivider.setVisibility(negative && neutral ? View.VISIBLE : View.GONE);
        positiveDivider.setVisibility(positive && (negative || neutral) ? View.VISIBLE : View.GONE);
    }
}
