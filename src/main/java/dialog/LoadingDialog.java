/*
 * Shows a fixed-size loading dialog with one line of text that setMessage can replace. The size
 * arrives in dp and is converted to pixels for the current screen.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mall.fanxun.R;

/**
 * 加载提示对话框：转圈和一行文字，点击外部不关闭
 */
public class LoadingDialog extends Dialog {

    private final TextView messageText;

    /**
     * @param widthDp  对话框宽度（dp）
     * @param heightDp 对话框高度（dp）
     */
    public LoadingDialog(Context context, int widthDp, int heightDp) {
        super(context, R.style.UtilsDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageText = (TextView) view.findViewById(R.id.utils_loading_message);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.333, 120 dp
        // gives 159.96, plus 0.5 is 160.46, which casts to 160 instead of 159.
        float density = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (widthDp * density + 0.5f);
        params.height = (int) (heightDp * density + 0.5f);
        getWindow().setAttributes(params);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
