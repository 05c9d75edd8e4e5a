/*
 * Draws a ring-shaped pie chart on a custom View from a list of PieSlice values. setData zeroes
 * the running total and has computeAngles fill in each slice's colour, start angle, sweep and
 * percentage. It then starts PieAnimation, which rescales every sweep from zero to full on each
 * frame and calls invalidate. onDraw reads those slice fields, centres the chart in the size saved
 * by onSizeChanged, and paints a white disc over the middle. The slice objects are shared state:
 * they are changed in place and read back by the drawing code.
 */
package com.zf.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import model.PieSlice;

import java.util.List;

public class PieChart extends View {
    /**
     * Base angle in degrees; computeAngles copies it into the slices, and onDraw uses it as the
     * base for sequential drawing and for the centre disc.
     */
    private float startAngle = 0;
    private List<PieSlice> data ;
    private int width, height;
    private int color = Color.parseColor("#ff4073");
    // 饼图
    private int drawMode = 0;
    private Paint paint;
    /**
     * Sum of all slice values; computeAngles only adds to it, so setmData zeroes it first.
     */
    private float total = 0;
    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private PieAnimation animation;

    public PieChart(Context context) {
        this(context,null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        animation = new PieAnimation();
        animation.setDuration(500);
    }


    /**
     * Two passes are needed because each share divides by the total, which is only known after the
     * first pass. Example with values 1 and 3 and startAngle 0: total is 4, the first slice starts
     * at 0 with percentage 0.25 and sweep 90, and the second starts at 90 with sweep 270.
     */
    private void computeAngles(List<PieSlice> data){
        if(data == null || data.size() == 0){
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            PieSlice slice =  data.get(i);
            total += slice.getValue();
            // Slices left transparent take the view's default colour; the caller's slice object is
            // changed in place.
            if (slice.getColor() == Color.TRANSPARENT) {
                slice.setColor(color);
            }
        }
        // 计算扇区的开始角度和扫过的角度
        float start = startAngle;
        for (int i = 0; i < data.size(); i++) {
            PieSlice slice =  data.get(i);
            slice.setStartAngle(start);
            float partValue = slice.getValue() / total;
            float sweepAngle = 360 * partValue;
            slice.setPercentage(partValue);
            slice.setSweepAngle(sweepAngle);
            start += sweepAngle;
        }
    }

    /**
     * Scales every sweep by the interpolated time while start angles stay fixed, so at 0.5 the
     * 270-degree slice above is drawn as 135 degrees. The final frame writes the exact full sweep
     * and percentage again.
     */
    private class PieAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);


                if (data == null) {
                    return;
                }
                if (interpolatedTime < 1.0f) {
                    for (int i = 0; i < data.size(); i++) {
                        PieSlice slice = data.get(i);
                        slice.setSweepAngle(slice.getValue() / total * 360 * interpolatedTime);
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        PieSlice slice = data.get(i);
                        slice.setPercentage(slice.getValue() / total);
                        slice.setSweepAngle(slice.getValue() / total * 360);
                    }
                }
                // Each frame requests a redraw so onDraw picks up the new sweeps.
                invalidate();
        }
    }

    private void setmData(List<PieSlice> mData) {
        total = 0;
        data = mData;
        computeAngles(mData);
        // computeAngles has already set the full sweeps; the animation then scales them from zero
        // back up to full, so the chart grows open.
        startAnimation(animation);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // Moves the origin to the view centre so both arc rectangles can be set symmetrically
        // around zero.
        canvas.translate(width / 2, height / 2);// 移动坐标系
        float start = startAngle;
        // Example: a 400 by 300 view gives 150 * 0.95 = 142.5 for the outer radius and 95 for the
        // inner one.
        float outerRadius = (float) ((Math.min(width, height) / 2) * 0.95);
        outerRect.set(-outerRadius, -outerRadius, outerRadius, outerRadius);
        float innerRadius = outerRadius / 1.5f;
        innerRect.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
        for (int i = 0; i < data.size(); i++) {
            PieSlice slice =  data.get(i);
            paint.setColor(slice.getColor());

            if (drawMode == 0) {
                canvas.drawArc(outerRect, slice.getStartAngle(),
                        slice.getSweepAngle(), true, paint);
            } else if (drawMode == 1) {
                // 从起始角度依次绘制
                canvas.drawArc(outerRect, start, slice.getSweepAngle(), true, paint);
                start += slice.getSweepAngle();
            }
        }
        // A white full circle at two thirds of the outer radius covers the slice centres and turns
        // the pie into a ring; in mode 0, start still equals startAngle here.
        paint.setColor(Color.WHITE);
        canvas.drawArc(innerRect, start, 360, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }


    public void setData(List<PieSlice> data) {
        setmData(data);
    }

    /**
     * Only stores the angle and redraws; the slices keep the start angles from the last setData,
     * so mode 0 uses the new angle after the next setData.
     */
    public void setmStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }
}
