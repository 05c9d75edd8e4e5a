/*
 * Runs one second after a successful phone login. It dismisses the dialog, performs a step that
 * depends on the login type, and then finishes the activity.
 */
package app.util;

import util.ToastUtils;
import android.app.Activity;
import android.content.Intent;

import com.mall.fanxun.view.login.RegisterSuccessActivity;

class LoginRedirectTask implements Runnable {
    final LoginCallback callback;

    LoginRedirectTask(LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    public void run() {
        this.callback.dialog.dismiss();
        // Type 3 opens the register-success screen and sets RESULT_OK. Type 4 shows a toast and
        // suppresses the transition animation. Any other type only finishes the activity.
        switch (this.callback.type) {
            default:
                break;
            case 3:
                Intent intent = new Intent(this.callback.activity, RegisterSuccessActivity.class);
                this.callback.activity.startActivity(intent);
                this.callback.activity.setResult(Activity.RESULT_OK);
                break;
            case 4:
                ToastUtils.showShortToast(this.callback.activity, "授权成功");
                this.callback.activity.overridePendingTransition(0, 0);
                break;
        }
        this.callback.activity.finish();
    }
}
