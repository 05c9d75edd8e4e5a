package model;

/**
 * One slice of com.zf.piechart.PieChart: its value, its color (transparent until the chart gives
 * it its default color) and the angles and share the chart computes from the values.
 */
public class PieSlice {
    private float value;
    private int color;
    private float startAngle;
    private float sweepAngle;
    private float percentage;

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
