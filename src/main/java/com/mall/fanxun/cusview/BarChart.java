/*
 * Draws a vertical bar chart on a canvas: grey axes, horizontal grid lines, one blue bar per x
 * label, and text labels on both axes. onDraw recomputes the margins from the current size and
 * always draws the axes. It draws everything else only when the value list and both label lists
 * are non-empty. computeSizes derives the bar width, the gap between y levels and the pixels per
 * unit, and the drawing methods then share these through fields.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util.ValidateUtils;

import java.util.List;

public class BarChart extends View {

    private Context context;
    private List<String>xLabels;
    private List<String>yLabels;
    private List<String>values;
    private int leftMargin;
    private int bottomY;
    private int barWidth;
    private int yStep;
    private float maxValue;
    private float valueScale;
    private Paint axisPaint;
    private Paint gridPaint;
    private Paint xLabelPaint;
    private Paint yLabelPaint;
    private Paint barPaint;

    public BarChart(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Margins are recomputed on every draw because getHeight only has a meaningful value after
        // layout.
        initMargins();
        drawAxis(canvas);
        if(!ValidateUtils.isListEmpty(values)
                && !ValidateUtils.isListEmpty(xLabels)
                && !ValidateUtils.isListEmpty(yLabels)){
            computeSizes();
            drawGridLines(canvas);
            drawBars(canvas);
            drawXLabels(canvas);
            drawYLabels(canvas);
        }
    }

    private void initPaints(){
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#D0D0D0"));
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(3);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#D0D0D0"));
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        xLabelPaint = new Paint();
        xLabelPaint.setColor(Color.parseColor("#323232"));
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setDither(true);
        xLabelPaint.setStyle(Paint.Style.STROKE);
        xLabelPaint.setTextSize(dpToPx(context, 13));
        xLabelPaint.setTextAlign(Paint.Align.CENTER);

        yLabelPaint = new Paint();
        yLabelPaint.setColor(Color.parseColor("#323232"));
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setDither(true);
        yLabelPaint.setStyle(Paint.Style.STROKE);
        yLabelPaint.setTextSize(dpToPx(context, 13));
        yLabelPaint.setTextAlign(Paint.Align.RIGHT);

        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#1793FD"));
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f); // add 0.5f for rounding
    }

    private void initMargins(){
        leftMargin = dpToPx(context, 50);
        bottomY = getHeight() - dpToPx(context, 15);
    }

    private void computeSizes(){
        // The plot width is split into 2n+1 equal slots for n bars, with bars in the odd slots and
        // gaps in between. For example, a width of 1080 with a 150 px margin and 5 bars gives 930
        // / 11 = 84 px per slot.
        barWidth = (getWidth() - leftMargin) / (xLabels.size() * 2 + 1);
        yStep = bottomY / yLabels.size();
        // With 5 y labels and bottomY at 600, yStep is 120. A value equal to maxValue then rises
        // 480 px to y = 120, which is the level of the top label.
        valueScale = (bottomY - yStep) / maxValue;
    }

    private void drawAxis(Canvas canvas){
        canvas.drawLine(leftMargin, bottomY, getWidth(), bottomY, axisPaint);
        canvas.drawLine(leftMargin, bottomY, leftMargin, 0, axisPaint);
    }

    private void drawGridLines(Canvas canvas){
        // Starts at 1 because level 0 lies on the x axis. Each higher y label, including the top
        // one, gets a grid line.
        for (int i = 1; i < yLabels.size(); i++) {
            float y = bottomY - (yStep * i);
            canvas.drawLine(leftMargin, y, getWidth(), y, gridPaint);
        }
    }

    private void drawBars(Canvas canvas){
        for(int i=0;i<xLabels.size();i++){
            float barLeftX = leftMargin + (i*2 + 1)*barWidth;
            float barBottomY = bottomY;
            float barRightX = barLeftX + barWidth;
            // Every entry used must parse as a float, and values needs at least as many entries as
            // xLabels, or drawing throws.
            float barTopY = barBottomY - (Float.parseFloat(values.get(i)) * valueScale);

            RectF rect = new RectF(barLeftX, barTopY, barRightX, barBottomY);
            canvas.drawRect(rect, barPaint);
        }
    }

    private void drawXLabels(Canvas canvas){
        for(int i=0;i<xLabels.size();i++){
            // An offset of 1.5 slots centres the label under bar i, whose slot begins at 2i+1.
            float x = leftMargin + (i*2 + 1.5f)*barWidth;
            float y = getHeight() - dpToPx(context, 1);
            canvas.drawText(xLabels.get(i), x, y, xLabelPaint);
        }
    }

    private void drawYLabels(Canvas canvas){
        for(int i=0;i<=yLabels.size() - 1;i++){
            float x = leftMargin - dpToPx(context, 5);
            // Label i sits on grid level i. The 4 dp shift lowers the baseline so the text
            // straddles the line, and right alignment ends the text 5 dp left of the y axis.
            float y = bottomY - yStep*i + dpToPx(context, 4);
            canvas.drawText(yLabels.get(i), x, y, yLabelPaint);
        }
    }
}
