/*
 * Starts a camera shot or a gallery pick and returns the images to the caller. open packs the
 * camera, crop and multi-select flags into an intent for PickActivity and starts it for the
 * caller's request code. PickActivity launches the system camera or a GET_CONTENT chooser and
 * turns what comes back into file paths. It can crop each image to a centred square, then finishes
 * with the ImageItem list as its result.
 */
package picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.util.BitmapUtils;
import app.util.UriUtils;
import util.fileuri.FileUriUtils;

/**
 * 选图：拍照或从系统相册选取。结果以 RESULT_ITEMS 返回给调用界面的 onActivityResult，
 * resultCode 为 RESULT_CODE_ITEMS，extra "extra_result_items" 为 ArrayList&lt;ImageItem&gt;。
 * PickActivity 需要在清单中声明。
 */
public class PhotoPicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /**
     * Keys for the flags that open passes to PickActivity.
     */
    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_MULTI = "multi";

    // Album pick is single selection unless a caller asks for more.
    private static boolean multiSelectDefault;

    /**
     * 应用启动时调用：恢复默认设置（相册单选）
     */
    public static void init() {
        multiSelectDefault = false;
    }

    /**
     * @param camera      true 拍照，false 从相册选
     * @param crop        是否裁成居中的正方形
     * @param multiSelect 相册是否可多选
     * @param requestCode 结果回到调用界面时的 requestCode
     */
    public static void open(Activity activity, boolean camera, boolean crop, boolean multiSelect, int requestCode) {
        Intent intent = new Intent(activity, PickActivity.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_CROP, crop);
        // The caller's flag is ORed with multiSelectDefault, so a true default makes every album
        // pick multi-select.
        intent.putExtra(EXTRA_MULTI, multiSelect || multiSelectDefault);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统相机或相册，把结果转换为 ImageItem 列表后返回
     */
    public static class PickActivity extends Activity {

        private static final int REQUEST_SYSTEM = 1;

        /**
         * Where the camera app is asked to write the photo; it is non-null only in camera mode,
         * which is how onActivityResult tells the two modes apart.
         */
        private File cameraFile;
        private boolean crop;
        /**
         * Keeps cache copies made within the same millisecond apart.
         */
        private int copyCount;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read on every creation, because it is not part of the saved state.
            crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
            // On recreation the system app has already been launched, so only the photo path is
            // restored and no second intent is sent.
            if (savedInstanceState != null) {
                String path = savedInstanceState.getString("cameraFile");
                cameraFile = path == null ? null : new File(path);
                return;
            }

            Intent intent;
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                // Timestamped name, IMG_ followed by the current millis and .jpg, under the app's
                // pictures folder.
                cameraFile = new File(getPictureDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(this, cameraFile));
                FileUriUtils.grantReadFlag(intent);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Whether several images may be chosen comes from the multi flag.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI, false));
            }
            try {
                startActivityForResult(intent, REQUEST_SYSTEM);
            } catch (Exception e) {
                // No camera or gallery app: nothing is returned.
                e.printStackTrace();
                finish();
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (cameraFile != null) {
                // Saved so the photo can still be found if this activity is destroyed while the
                // camera is open.
                outState.putString("cameraFile", cameraFile.getAbsolutePath());
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancel, or any other request code, finishes without a result, so the caller gets
            // the default RESULT_CANCELED.
            if (requestCode != REQUEST_SYSTEM || resultCode != RESULT_OK) {
                finish();
                return;
            }

            ArrayList<String> paths = new ArrayList<>();
            if (cameraFile != null) {
                // A missing or empty file means no photo was taken, so nothing is returned.
                if (cameraFile.exists() && cameraFile.length() > 0) {
                    paths.add(cameraFile.getAbsolutePath());
                }
            } else if (data != null) {
                // Several selections arrive as ClipData, while a single pick may come only through
                // getData.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        addPath(paths, clip.getItemAt(i).getUri());
                    }
                } else {
                    addPath(paths, data.getData());
                }
            }

            ArrayList<ImageItem> items = new ArrayList<>();
            for (String path : paths) {
                ImageItem item = new ImageItem();
                // With crop on, each path is replaced by a cropped copy in the cache, or kept if
                // cropping fails.
                item.path = crop ? cropSquare(path) : path;
                items.add(item);
            }
            // An empty list sets no result, so the caller sees RESULT_CANCELED rather than
            // RESULT_CODE_ITEMS.
            if (!items.isEmpty()) {
                Intent result = new Intent();
                result.putExtra(EXTRA_RESULT_ITEMS, items);
                setResult(RESULT_CODE_ITEMS, result);
            }
            finish();
        }

        // A content Uri without a file path is copied into the cache directory first.
        private void addPath(ArrayList<String> paths, Uri uri) {
            if (uri == null) {
                return;
            }
            // Falls back to a cache copy when no file path is found, and a failed copy drops that
            // image.
            String path = UriUtils.getPathFromUri(this, uri);
            if (path == null) {
                path = copyToCache(uri);
            }
            if (path != null) {
                paths.add(path);
            }
        }

        private String copyToCache(Uri uri) {
            // For example, two images copied at the same millis t become pick_t_0.jpg and
            // pick_t_1.jpg; the extension is jpg whatever the source format.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + (copyCount++) + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream; any
                // failure returns null.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // The centred square keeps the shorter side's length; on failure the original is kept.
        private String cropSquare(String path) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return path;
            }
            // A 4000 by 3000 photo becomes a 3000 by 3000 square, which is saved as JPEG at
            // quality 90.
            Bitmap square = BitmapUtils.cropCenterSquare(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return path;
            }
        }

        private File getPictureDir() {
            // getExternalFilesDir returns null when external storage is unavailable, in which case
            // internal storage is used.
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = getFilesDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }
}
