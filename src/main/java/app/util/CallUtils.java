/*
 * Starts other screens and apps through intents: the in-app web page, the dialer, a viewer for a
 * local file, the video player and WeChat. The four extra page methods all forward to openPage
 * with the same extras.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.mall.fanxun.view.X5WebActivity;
import com.zf.mediaplay.VideoPlayActivity;

import java.io.File;

import util.fileuri.FileUriUtils;

/**
 * 打开网页、拨号、文件、视频与微信
 */
public class CallUtils {

    /**
     * 打开公共网页界面，extras 带 title、url 等参数
     */
    public static void openPage(Context context, Bundle extras) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, Bundle extras) {
        openPage(context, extras);
    }

    public static void startPage(Context context, Bundle extras) {
        openPage(context, extras);
    }

    public static void startWebActivity(Context context, Bundle extras) {
        openPage(context, extras);
    }

    public static void openWebView(Context context, Bundle extras) {
        openPage(context, extras);
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出）
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number, so no call permission is needed; NEW_TASK lets a
        // non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用系统中能打开该类型的应用查看本地文件
     */
    public static void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getFileUri(context, file), type == null ? "*/*" : type);
        FileUriUtils.grantReadFlag(intent);
        // If no app handles the intent, startActivity throws ActivityNotFoundException, which this
        // method does not catch.
        context.startActivity(intent);
    }

    /**
     * 在视频播放界面播放网络视频
     */
    public static void openVideo(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // The player receives the address under the extra key url.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 打开微信，未安装时不做处理
     */
    public static void openWeChat(Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
