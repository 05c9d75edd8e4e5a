/*
 * Gives a Uri for a file that other apps can open, and grants them access to it. On Android 7.0
 * and later it uses a FileProvider content Uri; before that it uses a plain file Uri.
 */
package util.fileuri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    /**
     * 此方法可以帮助检测当前系统版本，给intent指定flag
     */
    public static void grantReadFlag(Intent intent) {
        //判断当前系统版本，Android 7.0 以上才需要Uri授权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Adds the write grant flag as well as the read flag, so the receiver of the intent
            // gets both.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 此方法可以帮助授权读取文件
     * @param context 上下文
     * @param packageName  需要读取文件的包名
     * @param uri  文件的uri
     */
    public static void grantPermission(Context context,String packageName ,Uri uri){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants both read and write access on the Uri to the named package.
            context.grantUriPermission(packageName, uri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 此方法可以帮助检测当前系统版本，获取文件的uri
     * @param context 上下文
     * @param file 需要获取uri的文件
     * @return Uri
     */
    public static Uri getFileUri(Context context,File file){
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the app's package name plus ".fileprovider"; it must match a
            // FileProvider declared in the manifest, or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Log.i("COMMON_LOG-->", "文件Uri地址："+fileUri.toString());
        return fileUri;
    }
}
