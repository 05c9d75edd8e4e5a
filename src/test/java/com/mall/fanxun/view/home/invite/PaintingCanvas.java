package com.mall.fanxun.view.home.invite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's legacy Canvas (its native graphics have no build for this machine) only notes
 * the bitmaps drawn scaled into a rectangle, as views draw their pictures. This one also paints
 * them, nearest pixel, into the canvas's bitmap at the offset the views translated to, so a view
 * drawn into a bitmap shows the pictures in it.
 */
@Implements(Canvas.class)
public class PaintingCanvas extends ShadowLegacyCanvas {

    /** The offset at each save, by save count. */
    private final List<float[]> saved = new ArrayList<>();
    private float dx;
    private float dy;

    @Implementation
    @Override
    protected int save() {
        saved.add(new float[] {dx, dy});
        return super.save();
    }

    @Implementation
    @Override
    protected void restore() {
        restoreToCount(saved.size());
    }

    @Implementation
    @Override
    protected void restoreToCount(int count) {
        while (saved.size() >= count && !saved.isEmpty()) {
            float[] offset = saved.remove(saved.size() - 1);
            dx = offset[0];
            dy = offset[1];
        }
        super.restoreToCount(count);
    }

    @Implementation
    @Override
    protected void translate(float x, float y) {
        dx += x;
        dy += y;
        super.translate(x, y);
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        super.drawBitmap(bitmap, src, dst, paint);
        Bitmap target = ReflectionHelpers.getField(this, "targetBitmap");
        Rect from = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (target == null || dst.isEmpty()) {
            return;
        }
        for (int y = dst.top; y < dst.bottom; y++) {
            for (int x = dst.left; x < dst.right; x++) {
                int tx = x + Math.round(dx);
                int ty = y + Math.round(dy);
                if (tx < 0 || ty < 0 || tx >= target.getWidth() || ty >= target.getHeight()) {
                    continue;
                }
                int color = bitmap.getPixel(from.left + (x - dst.left) * from.width() / dst.width(),
                        from.top + (y - dst.top) * from.height() / dst.height());
                if ((color >>> 24) != 0) {
                    target.setPixel(tx, ty, color);
                }
            }
        }
    }
}
