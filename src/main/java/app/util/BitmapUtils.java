/*
 * Gathers stateless bitmap helpers: drawing a view into a bitmap, naming and saving JPEGs to the
 * public camera folder, encoding under an optional size cap, center cropping, and decoding images
 * or video frames at reduced size. The recycle flags let a caller free the source once it has been
 * encoded; the source must not be used afterwards.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 图片工具：截图、保存、压缩、裁剪、解码
 */
public class BitmapUtils {

    /**
     * 把控件当前的样子绘制成图片，控件还没有尺寸时返回 null
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 view needs about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String createJpegFileName() {
        // The date is formatted with a fixed locale, so the name does not depend on the device
        // language; names differ only by the millisecond.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static String createPngFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".png";
    }

    /**
     * 以 JPEG 保存到系统相册目录；失败时返回的文件不存在
     */
    public static File saveToDcim(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The result of mkdirs is not checked here; if it fails, opening the file fails too and
        // the catch below handles it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, createJpegFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }

    /**
     * 通知系统图库扫描新文件
     */
    public static void notifyGalleryScan(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * JPEG 编码，recycle 为 true 时编码后回收原图
     */
    public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is recycled only after compress has read its pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * JPEG 编码并逐步降低质量，直到不超过 maxBytes 字节（质量最低到 10）
     */
    public static byte[] compressBytesToMaxSize(Bitmap bitmap, int maxBytes, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // There are at most ten encodes, from quality 100 down to 10; if even quality 10 is over
        // maxBytes, those bytes are returned anyway. For example, against a 200 KB cap, 500 KB at
        // 100, 350 KB at 90 and 180 KB at 80 stops at 80.
        while (out.size() > maxBytes && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 压缩到不超过 maxKb 千字节后重新解码为图片
     */
    public static Bitmap compressBitmapToMaxSize(Bitmap bitmap, int maxKb, boolean recycle) {
        // The result is a new bitmap decoded from the compressed bytes, so it carries the JPEG
        // quality loss.
        byte[] bytes = compressBytesToMaxSize(bitmap, maxKb * 1024, recycle);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 取中间的正方形并缩放为 size x size
     */
    public static Bitmap cropCenterSquare(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A 400 by 300 bitmap gives side 300, x 50 and y 0.
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    public static Bitmap decodeRawResource(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 按采样率解码本地图片，使较长边接近 size，再缩放到不超过 size
     */
    public static Bitmap decodeScaledThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles while the halved result would still reach size, so size must be
        // positive. For a 3000 by 2000 image and size 500 the sample becomes 4, the decode is 750
        // by 500, and the scale of 500/750 below gives 500 by 333.
        while (longSide / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * 取视频（本地路径或网络地址）的第一帧，失败时返回 null
     */
    public static Bitmap extractVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The http prefix also matches https urls, which are opened with an empty header map.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The retriever is released on every path; an exception from release is ignored so
                // that it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
