/*
 * Draws a solid-color frame with a transparent rounded-rectangle window in it, so content under
 * the view shows through the rounded area. onMeasure rebuilds two bitmaps at the measured size: a
 * full rectangle in the mask color and a white rounded rectangle inset by strokeInset. onDraw
 * paints the rounded rectangle into a layer and then the mask with SRC_OUT, which keeps the mask
 * only where the rounded shape is absent.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mall.fanxun.R;

import app.util.NetworkUtils;

public class RoundMaskView extends View{

    private int radius;
    private int maskColor;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private Bitmap maskBitmap,baseBitmap;
    /**
     * Pixel inset of the rounded window from every edge, so a 5 px band of mask color surrounds it
     * besides the corners.
     */
    private float strokeInset=5;

    public RoundMaskView(Context context) {
        super(context);
        paint = new Paint();
        xfermode =new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        parseAttributes(context, null);
    }

    public RoundMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        xfermode =new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        parseAttributes(context, attrs);
    }

    public RoundMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        xfermode =new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // 解析 XML 中定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskView);

        // 获取属性值，根据具体情况进行处理
        radius = typedArray.getDimensionPixelSize(1,  NetworkUtils.dp2px(context, 5f));
        // Index 1 of the styleable array gives the corner radius and index 0 the mask color, white
        // if unset.
        maskColor = typedArray.getColor(0,  Color.WHITE);

        // 释放资源
        typedArray.recycle();
    }
    /**
     * 创建圆角矩形图片
     *
     * @param w           图片宽度
     * @param h           图片高度
     * @param bounds      圆角矩形区域
     * @param roundRadius 圆角半径
     * @return 圆角矩形图片
     */
     static Bitmap createRoundRectBitmap(int w, int h, RectF bounds, int roundRadius) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画白色圆角矩形
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
        return output;
    }
    static Bitmap createRectBitmap(int w, int h, int color) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画指定颜色的矩形
        paint.setColor(color);
        canvas.drawRect(0,0, w, h, paint);
        return output;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(maskBitmap==null||baseBitmap==null){
            return;
        }
        // Drawing into a separate layer lets SRC_OUT combine only these two bitmaps instead of
        // whatever the canvas already holds.
        int sc = canvas.saveLayer(0,0,getMeasuredWidth(), getMeasuredHeight(), null);
        canvas.drawBitmap(baseBitmap,0,0,paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap,0,0,paint);
        // Clearing the mode keeps the next frame's base bitmap from being drawn with SRC_OUT
        // through the shared paint.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Bitmap.createBitmap throws for a zero width or height; the exception is caught, and
        // onDraw skips drawing while either bitmap is still null.
        try {
            maskBitmap = createRectBitmap(w,h,maskColor);
            baseBitmap = createRoundRectBitmap(w,h,new RectF(strokeInset,strokeInset,w-strokeInset,h-strokeInset),radius);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The new radius is used only when the next onMeasure rebuilds the bitmaps.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
