/*
 * Builds and cleans up file-system locations: getAppFilesDir and getDownloadDir each pick a
 * directory and create it when it is missing, deleteRecursively removes a tree from the bottom up,
 * and getFileExtension parses a path string without touching the disk.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 应用私有的外部文件目录，不可用时退回内部 files 目录
     */
    public static File getAppFilesDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, which is why the
        // internal files directory is the fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The result of mkdirs is not checked, so the returned directory may still not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 公共下载目录
     */
    public static File getDownloadDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件或目录及其下全部内容
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so the loop runs only for directories; children go
        // first because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 扩展名（不含点），没有时为空串
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/a.b/c" gives "", while
        // "photo.jpg" gives "jpg" and "name." also gives "".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }
}
