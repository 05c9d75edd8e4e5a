/*
 * Holds the runtime permission groups for the camera and for storage, filled once when the class
 * loads. Below Android 6.0 (API 23) they are empty arrays, and otherwise they hold the matching
 * Manifest permission names.
 */
package app.permission;

import android.Manifest;
import android.os.Build;

/**
 * 运行时需要申请的权限组，低于 Android 6.0 时为空
 */
public final class Permissions {
    public static String[] cameraPermissions;
    public static String[] storagePermissions;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cameraPermissions = new String[0];
            storagePermissions = new String[0];
        } else {
            cameraPermissions = new String[]{
                    Manifest.permission.CAMERA
            };
            storagePermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }
}
