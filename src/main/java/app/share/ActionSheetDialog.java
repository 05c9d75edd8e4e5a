/*
 * Shows a dialog built from the share layout with two rows. Tapping the WeChat friend row reports
 * position 0 and tapping the timeline row reports position 1. Each click dismisses the dialog
 * before calling the listener, which may be null.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dialog.DialogUtils;

/**
 * 选择对话框
 */
public class ActionSheetDialog {

	public interface ItemSelectListener {
		void onItemSelected(int position);

	}

	public static void show(Context aty, final ItemSelectListener listener) {
		View contentView = LayoutInflater.from(aty).inflate(R.layout.dialog_share, null);
		LinearLayout weChatFriend = (LinearLayout) contentView.findViewById(R.id.line_share_wx_friend);
		LinearLayout weChatTimeline = (LinearLayout) contentView.findViewById(R.id.line_share_wx_timeline);
		// Final so both click handlers can dismiss the same dialog.
		final Dialog dialog = DialogUtils.createDialog(aty, contentView, 0, 0);
		weChatFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (listener != null) {
					listener.onItemSelected(0);
				}
			}
		});
		weChatTimeline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (listener != null) {
					listener.onItemSelected(1);
				}
			}
		});
		dialog.show();
	}

}
