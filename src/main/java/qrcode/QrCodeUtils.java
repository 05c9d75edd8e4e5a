/*
 * Renders text as a QR code with zxing's QRCodeWriter and copies the module matrix into a
 * black-and-white ARGB bitmap. It can draw a logo over the centre, then writes the image as a JPEG
 * at quality 100 to filePath. Null or empty content returns false, and so does any exception from
 * encoding, drawing or writing.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QrCodeUtils {

    /**
     * 生成二维码图片并以 JPEG 保存到 filePath
     *
     * @param logo 放在中间的图标，可为 null
     * @return 是否保存成功
     */
    public static boolean encode(String content, int width, int height, Bitmap logo, String filePath) {
        if (content == null || content.length() == 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High error correction keeps the code readable under the centre logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of one module leaves a thin quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // Row-major: the pixel at (x, y) sits at index y * width + x and is black where the
            // matrix bit is set.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logo != null) {
                // The logo takes a fifth of the code's width, centred.
                int size = width / 5;
                // A 500 by 500 code gets a 100 by 100 logo at (200, 200). The logo's side follows
                // the width alone, and the logo is scaled to fit that square.
                int left = (width - size) / 2;
                int top = (height - size) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            }

            try (FileOutputStream out = new FileOutputStream(filePath)) {
                // Returns compress's own result; the try-with-resources closes the stream either
                // way.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
