/*
 * Measures and clears the app's internal and external cache directories through one eager
 * singleton. getCacheSize sums file lengths recursively with sizeOf and formats the total.
 * clearCache empties both directories with clearDir but keeps the directories themselves.
 */
package cache;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部 cache 目录，图片缓存也在其中）的大小统计与清理
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * 缓存总大小，格式如 0.50K、1.25M；没有缓存时为 0M，与清理后界面显示的相同（设置界面据此提示无需清理）
     */
    public String getCacheSize(Context context) {
        // getExternalCacheDir may be null, and sizeOf counts that as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size == 0) {
            return "0M";
        }
        // Units step at 1024: 512 bytes shows as "0.50K", and 3145728 bytes gives 3072 K and then
        // "3.00M".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fK", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fM", mb);
        }
        return String.format(Locale.CHINA, "%.2fG", mb / 1024.0);
    }

    /**
     * 删除缓存目录下的全部内容，目录本身保留
     */
    public void clearCache(Context context) {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    private long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // A directory's size is the sum of the sizes of everything under it; an unreadable
        // directory (null list) adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private void clearDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because a non-empty directory cannot be deleted.
            if (child.isDirectory()) {
                clearDir(child);
            }
            child.delete();
        }
    }
}
