/*
 * Stands in for the device media store during tests, answering queries under the media authority
 * from the files that are really on the emulated external storage. Tests call install once, then
 * put to copy fixture files into the camera folder with a chosen modification time. On each query
 * the whole storage tree is walked again, so files put after install still show up. Image URIs
 * list .png files, other URIs list .mp4 files, and video-thumbnail URIs return an empty cursor.
 */
package com.mall.fanxun.view.mine.help;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store for the tests (authority "media"): the pictures (.png) and videos
 * (.mp4) that are on the external storage, found as the system's scanner would find them, with
 * no video thumbnails.
 */
public class DeviceMedia extends ContentProvider {

    public static void install() {
        // Registers this provider under the media store authority, so content resolver queries
        // made by the app reach query below.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Puts a copy of the file of stubs/server/files on the device's camera folder. */
    public static File put(String seedFile, String name, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // Files.copy with no options fails if a file of that name already exists, so each name can
        // be put only once.
        Files.copy(Paths.get("stubs/server/files", seedFile), file.toPath());
        // The time is kept in milliseconds here; query reports it back in seconds.
        file.setLastModified(modified);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The projection is required: a null one fails here or at projection.length below.
        MatrixCursor cursor = new MatrixCursor(projection);
        String path = uri.getPath();
        // The kind is chosen by URI path: thumbnails give "", which lists no rows; paths with
        // /images/ give ".png"; any other path gives ".mp4".
        String type = path.contains("/video/thumbnails") ? "" : path.contains("/images/") ? ".png" : ".mp4";
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), type, found);
        for (int i = 0; !type.isEmpty() && i < found.size(); i++) {
            File file = found.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // _ID is the 1-based position in the walk, DATA is the absolute path, and every
                // other requested column gets the modification time in seconds. For example, a
                // file at 1767225601000 ms gives 1767225601. Selection, arguments and order are
                // ignored.
                row[c] = projection[c].equals(MediaStore.MediaColumns._ID) ? i + 1
                        : projection[c].equals(MediaStore.MediaColumns.DATA) ? file.getAbsolutePath()
                        : file.lastModified() / 1000;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Walks depth-first from dir and adds every file whose name ends with type. A null listing,
     * for a non-directory or an unreadable one, adds nothing.
     */
    private static void collect(File dir, String type, List<File> found) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], type, found);
            } else if (files[i].getName().endsWith(type)) {
                found.add(files[i]);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true lets the provider load; it keeps no state to set up.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
