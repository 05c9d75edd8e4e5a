package com.cynovia;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkManagerApplication extends Application {

    public static native boolean run(Application application, String applicationClassName);

    public static native boolean runAll(final Application application, String applicationClassName);

    public static native boolean load(Context context, String applicationClassName);

    private static Application application;

    // Reads the wrapped application class name from the manifest meta-data, falling back to the framework default.
    public String getApplicationClassName() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Bundle bundle = appInfo.metaData;
                // A key that is present but mapped to null also falls back to the default. A
                // non-string value throws ClassCastException here, and that exception is not
                // caught.
                if (bundle.containsKey("com.cynovia.ApplicationName") && bundle.get("com.cynovia.ApplicationName") != null) {
                    return (String) bundle.get("com.cynovia.ApplicationName");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "android.app.Application";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is already set, and before run
        // receives the class name.
        SdkBootstrap.attach(this);
        run(this, getApplicationClassName());
    }

    @Override
    public void onCreate() {
        // runAll is called before this class's own super.onCreate.
        runAll(this, getApplicationClassName());
        if (application != null) application.onCreate();
        super.onCreate();
    }
}
