/*
 * Opens other screens. openPageWithBundle hands the extras unchanged to CallUtils.openPage, and
 * installApk asks the system installer to open a downloaded package file.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.CallUtils;
import util.fileuri.FileUriUtils;

import java.io.File;

/**
 * 页面跳转：网页界面与安装包安装
 */
public class PageNavigator {

    /**
     * 打开公共网页界面，同 CallUtils.openPage
     */
    public static void openPageWithBundle(Context context, Bundle extras) {
        CallUtils.openPage(context, extras);
    }

    /**
     * 调起系统安装界面安装下载好的 apk
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getFileUri(context, apk), "application/vnd.android.package-archive");
        // Needed when context is not an activity: starting an activity from such a context without
        // a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUriUtils.grantReadFlag(intent);
        context.startActivity(intent);
    }
}
