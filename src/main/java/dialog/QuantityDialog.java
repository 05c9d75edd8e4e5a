/*
 * Lets the user edit an integer quantity with a text field and minus/plus buttons, then reports
 * the parsed value once on confirm. The text field is the only state. The buttons read it through
 * getQuantity and write it through setQuantity, and confirm parses it again at the moment of the
 * tap.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mall.fanxun.R;

/**
 * 输入商品数量的对话框，确定时把数量交给监听
 */
public class QuantityDialog extends Dialog {

    /**
     * 确定时回调 onConfirm；只关心数量变化的界面可改写 onQuantityChanged
     */
    public abstract static class QuantityListener {
        /**
         * The default confirm forwards to onQuantityChanged, so a subclass that overrides only
         * onQuantityChanged still receives the confirmed value. A subclass that overrides
         * onConfirm without calling super skips it.
         */
        public void onConfirm(int quantity) {
            onQuantityChanged(quantity);
        }

        public void onQuantityChanged(int quantity) {
        }
    }

    private final EditText input;

    public QuantityDialog(Context context, int quantity, final QuantityListener listener) {
        super(context, R.style.UtilsDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_quantity, null);
        setContentView(view);

        input = (EditText) view.findViewById(R.id.utils_quantity_input);
        input.setText(String.valueOf(quantity));
        // Puts the cursor after the last digit so that typing appends rather than inserting at the
        // start.
        input.setSelection(input.getText().length());

        // The buttons step by one and never go below 1; limits are checked by the caller.
        view.findViewById(R.id.utils_quantity_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is parsed first, so an unparseable entry reads as 0. Minus then
                // sets 1, and plus from the same state also sets 1.
                setQuantity(Math.max(1, getQuantity() - 1));
            }
        });
        view.findViewById(R.id.utils_quantity_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(getQuantity() + 1);
            }
        });
        view.findViewById(R.id.utils_quantity_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.utils_quantity_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener runs while the dialog is
                // already closing.
                dismiss();
                listener.onConfirm(getQuantity());
            }
        });
    }

    // Empty input counts as 0, which the caller's minimum check then rejects.
    private int getQuantity() {
        try {
            // Spaces are trimmed first. Text with non-digits, or a number outside the int range,
            // makes parseInt throw and also yields 0.
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setQuantity(int quantity) {
        input.setText(String.valueOf(quantity));
        input.setSelection(input.getText().length());
    }
}
