/*
 * Sets up app-wide services at process start and shows a gesture-password unlock screen when the
 * app comes back to the foreground. onCreate registers lifecycle callbacks that count started
 * activities. On a return from the background they check for a stored gesture password, a login
 * and the current screen, then either write a pref flag or launch the unlock activity. The same
 * startup configures the shared HTTP client and initializes the photo picker.
 */
package com.mall.fanxun;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.mall.fanxun.view.BindWeixinActivity;
import com.mall.fanxun.view.WelcomeActivity;
import com.mall.fanxun.view.X5WebActivity;
import com.mall.fanxun.view.mine.setting.GesturePswCheckActivity;

import g4.LoggingInterceptor;

import app.util.AgentNavigator;
import util.LogUtils;
import app.util.PrefsHelper;
import app.util.ValidateUtils;

import androidx.multidex.MultiDex;

import app.net.HttpFactory;

import picker.PhotoPicker;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class MainApplication extends Application {

    /**
     * Started minus stopped activities. A value of 0 means no activity of the app is visible, so
     * going from 0 to 1 marks a return to the foreground.
     */
    private int activityCount;

    /**
     * Set when the last stopped activity was stopped for a configuration change such as rotation.
     */
    private boolean isChangingConfiguration;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext so the extra dex files are loaded before onCreate or any
        // other app class needs them.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered at the start of onCreate, which runs before any activity is created, so the
        // counter sees the first activity's start.
        registerGestrueLockCallbacks();
        initOkGo();
        PhotoPicker.init();
    }

    /**
     * The lock screen is shown only on the 0 to 1 transition of activityCount. Activity switches
     * inside the app never reach 1 again and do not trigger it, nor does an activity recreated for
     * a configuration change such as rotation.
     */
    private void registerGestrueLockCallbacks(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                // The flag is read and cleared on every start, so it only exempts the very next
                // start.
                boolean recreated = isChangingConfiguration;
                isChangingConfiguration = false;

                if (activityCount == 1 && !recreated) {
                    LogUtils.log("从后台切换到前台，开始判断手势密码");

                    String psw = AgentNavigator.getGesturePsw(activity);
                    LogUtils.log("本地保存的手势密码：" + (ValidateUtils.isBlank(psw) ? "无" : "已设置"));
                    if (ValidateUtils.isBlank(psw)) {
                        LogUtils.log("未保存手势密码，无需继续判断");
                        return;
                    }

                    LogUtils.log("已保存手势密码，需判断是否为app重启");
                    // When the starting activity is WelcomeActivity, no unlock screen is launched
                    // here. Instead a true boolean is stored under the pref key
                    // is_need_gestrue_unlock.
                    if (activity instanceof WelcomeActivity) {
                        LogUtils.log("当前是欢迎页面，app重启，将需要跳转手势解锁页面标识写入配置文件，待进入主页面的时候判断");
                        PrefsHelper.putPref(activity, "is_need_gestrue_unlock", Boolean.TRUE);
                    } else {
                        LogUtils.log("当前不是欢迎页面，app已经在运行中，需要判断token是否存在");
                        boolean isLoggedIn = AgentNavigator.isLoggedIn(MainApplication.this.getApplicationContext());
                        if(!isLoggedIn){
                            LogUtils.log("token不存在，无需继续判断");
                            return;
                        }

                        LogUtils.log("token存在，需判断是否在特定页面");
                        // The unlock screen itself and these two screens are left as they are, so
                        // coming back to the unlock screen does not put a second copy on top.
                        if (activity instanceof GesturePswCheckActivity
                                || activity instanceof BindWeixinActivity
                                || activity instanceof X5WebActivity) {
                            LogUtils.log("当前在特定页面，不做处理");
                        } else {
                            LogUtils.log("当前不在特定页面，跳转手势解锁页面");
                            Intent intent = new Intent(MainApplication.this.getApplicationContext(), GesturePswCheckActivity.class);
                            // The intent is started from the application rather than from an
                            // activity, and that requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // This is captured on every stop so the next onActivityStarted can tell a
                // recreation from a real return. In a rotation the count goes from 1 to 0 and back
                // to 1, and this flag is what suppresses the lock.
                isChangingConfiguration = activity.isChangingConfigurations();
                activityCount--;

                if (activityCount == 0) {
                    LogUtils.log("从前台切换到后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * In debuggable builds, logs full request and response bodies at INFO. Every timeout is 60 seconds.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        LoggingInterceptor loggingInterceptor = new LoggingInterceptor("OkGo");
        loggingInterceptor.setLogDetail(LoggingInterceptor.LogDetail.BODY);
        loggingInterceptor.setLogLevel(Level.INFO);
        // The interceptor is always built but is attached only when the application info carries
        // the debuggable flag.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            builder.addInterceptor(loggingInterceptor);
        }

        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

        // The client is built once here and handed, together with the application, to the shared
        // HttpFactory instance.
        HttpFactory
                .getInstance()
                .setApplication(this)
                .setClient(builder.build());
    }

}
