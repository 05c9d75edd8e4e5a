/*
 * Runs one second after a successful WeChat login. Type 1 opens MainTabActivity, type 2 shows a
 * toast, and every type ends with dismissing the dialog and finishing the activity.
 */
package app.util;

import util.ToastUtils;
import android.content.Intent;

import com.mall.fanxun.view.MainTabActivity;

class WeixinLoginRedirectTask implements Runnable {
    final WeixinLoginCallback callback;

    WeixinLoginRedirectTask(WeixinLoginCallback weixinLoginCallback) {
        this.callback = weixinLoginCallback;
    }

    public void run() {
        this.callback.dialog.dismiss();
        switch (this.callback.type) {
            default:
                break;
            case 1:
                this.callback.activity.startActivity(new Intent(this.callback.activity, MainTabActivity.class));
                break;
            // Case 2 has no break, but it is the last label, so control leaves the switch and
            // reaches finish either way.
            case 2:
                ToastUtils.showShortToast(this.callback.activity, "成功绑定手机号");
        }
        this.callback.activity.finish();
    }
}
