/*
 * Presents a full-width sheet pinned to the bottom of the screen with camera, album and cancel
 * choices. The first two are reported to a caller-supplied listener; cancel only closes the sheet.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mall.fanxun.R;

/**
 * 底部弹出的选图方式：拍照、相册、取消
 */
public class PhotoPickDialog extends Dialog {

    /**
     * There is no callback for cancel, so a caller learns only of a camera or album choice.
     */
    public interface PhotoPickDialogListener {
        void onCameraClick();

        void onAlbumClick();
    }

    /**
     * The listener is used without a null check whenever camera or album is tapped.
     */
    public PhotoPickDialog(Context context, final PhotoPickDialogListener listener) {
        super(context, R.style.UtilsDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_pick, null);
        setContentView(view);

        // Gravity and layout are set on the window after setContentView, so the sheet spans the
        // screen width and its height follows the content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each choice closes the dialog before the listener runs.
        view.findViewById(R.id.utils_photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCameraClick();
            }
        });
        view.findViewById(R.id.utils_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAlbumClick();
            }
        });
        view.findViewById(R.id.utils_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
