/*
 * Provides a 3 by 3 gesture-password pad: the user drags across dots, the touched dots are joined
 * by a line, and the result is a digit string. Dots are cached in an off-screen bitmap that
 * onLayout creates, while the connecting line is stroked straight onto the screen canvas in each
 * onDraw. On lift-up, onTouchEvent passes the string to the create or the check listener depending
 * on mode. It then freezes input until a handler message about a second later calls resetState.
 * The bitmap, paths and paints exist only after the first layout, so drawing and resetting depend
 * on it.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class GesturePswView extends View {

    /**
     * A mode of 0 reports through the create listener and -1 through the check listener. Any other
     * value calls neither, but the pad still freezes and resets.
     */
    private final int mode_create = 0, mode_check = -1;
    private int mode = mode_create;

    /**
     * A point stays selected until resetState, so findPointAt cannot hit it again and it is never
     * added twice.
     */
    private final int state_default = 1, state_selected = 2;

    private int viewWidth,viewHeight;
    private boolean pointsInitialized;
    /**
     * The nine points in row-major order, created once and reused. A point's id is its index.
     */
    private ArrayList<Point> points;
    private ArrayList<Point> selectedPoints;
    /**
     * One-based ids (1 to 9) in selection order, which are concatenated into the password string.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * selectedPath is the committed polyline through the chosen dots. drawPath is what onDraw
     * strokes: that polyline plus, while a finger drags, a segment out to the finger.
     */
    private Path drawPath;
    private Path selectedPath;
    /**
     * Centre of the last selected dot, which is where the live segment toward the finger starts.
     */
    private int lastX,lastY;
    private boolean touching;
    /**
     * True from lift-up until the delayed reset. While it is set, every touch is ignored.
     */
    private boolean finished;
    private Handler resetHandler;
    private GestureCreateListener createListener;
    private GestureCheckListener checkListener;

    //手势内部元素属性
    private float lineWidth = 2f;
    private float innerDotRadius = 10f;
    private float dotRadius = 30f;
    private float ringStrokeWidth = 1f;
    /**
     * Computed from the dp defaults (29.5 dp) before initDimens converts it to pixels like the
     * other sizes.
     */
    private float ringRadius = dotRadius - ringStrokeWidth/2;
    private int dotColor = Color.parseColor("#4c458cf8");
    private int ringColor = Color.parseColor("#4c458cf8");
    private int activeColor = Color.parseColor("#458cf8");
    private int errorColor = Color.parseColor("#4cf2364f");
    private int errorRingColor = Color.parseColor("#f2364f");

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint linePaint;
    private Paint dotPaint;
    private Paint ringPaint;
    private Paint innerDotPaint;

    public GesturePswView(Context context) {
        super(context);
        points = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        selectedIds = new ArrayList<>();
        // Handler(Callback) binds to the constructing thread's looper. Its message clears the pad
        // and redraws it.
        resetHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                resetState();
                invalidate();
                return true;
            }
        });
        initDimens(context);
    }

    public GesturePswView(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        selectedIds = new ArrayList<>();
        resetHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                resetState();
                invalidate();
                return true;
            }
        });
        initDimens(context);
    }

    public GesturePswView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        points = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        selectedIds = new ArrayList<>();
        resetHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                resetState();
                invalidate();
                return true;
            }
        });
        initDimens(context);
    }

    private float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Converts each dp field to pixels in place, so it must run exactly once per instance. Each
     * constructor calls it once, and a second call would scale the sizes twice.
     */
    private void initDimens(Context context){
        lineWidth = dpToPx(context, lineWidth);
        innerDotRadius = dpToPx(context, innerDotRadius);
        dotRadius = dpToPx(context, dotRadius);
        ringStrokeWidth = dpToPx(context, ringStrokeWidth);
        ringRadius = dpToPx(context, ringRadius);
    }

    /**
     * Needs the paths, paints and bitmap canvas that onLayout creates. Clearing the drawn flags
     * together with the bitmap makes the next onDraw repaint every dot in its default look.
     */
    private void resetState(){
        finished = false;
        touching = false;
        drawPath.reset();
        selectedPath.reset();
        selectedPoints.clear();
        selectedIds.clear();
        for(Point point : points){
            point.state = state_default;
            point.dotDrawn = false;
            point.ringDrawn = false;
        }
        linePaint.setColor(activeColor);
        ringPaint.setColor(ringColor);
        innerDotPaint.setColor(activeColor);
        resetCanvas();
    }

    private void resetCanvas(){
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR mode sets every bitmap pixel to transparent instead of painting over it.
        bitmapCanvas.drawPaint(clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        drawPath.reset();
        selectedPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles are added to the bitmap first, then the bitmap is copied to the screen.
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            switch (point.state) {
                case state_default:
                    // The flags mean each circle is painted into the bitmap once per state rather
                    // than on every frame.
                    if(!point.dotDrawn) {
                        bitmapCanvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
                        point.dotDrawn = true;
                    }
                    break;
                case state_selected:
                    if(!point.ringDrawn) {
                        // ringPaint keeps the default fill style, so the filled disc covers the
                        // default outline before the inner dot is drawn on top.
                        bitmapCanvas.drawCircle(point.x, point.y, ringRadius, ringPaint);
                        bitmapCanvas.drawCircle(point.x, point.y, innerDotRadius, innerDotPaint);
                        point.ringDrawn = true;
                    }
                    break;
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The line lives only in drawPath and never enters the bitmap, so it can follow the finger
        // and be replaced on each move.
        canvas.drawPath(drawPath, linePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        drawPath = new Path();
        selectedPath = new Path();
        // Every layout pass creates a new bitmap and fresh paints, discarding earlier drawing.
        // viewWidth and viewHeight come from onMeasure and must be positive, because createBitmap
        // rejects a zero size.
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        linePaint = new Paint();
        linePaint.setColor(activeColor);
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(lineWidth);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(ringStrokeWidth);
        dotPaint.setColor(dotColor);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);

        innerDotPaint = new Paint();
        innerDotPaint.setAntiAlias(true);
        innerDotPaint.setDither(true);
        innerDotPaint.setColor(activeColor);

        // A sixth of each side is half a cell, so dot centres fall at 1, 3 and 5 intervals. For a
        // 900 px width, xInterval is 150 and the columns sit at 150, 450 and 750.
        int xInterval = viewWidth/6;
        int yInterval = viewHeight/6;
        // Points are created only once. Later layouts update their coordinates and mark them
        // for redrawing into the new bitmap.
        if(!pointsInitialized){
            for(int i=0;i<9;i++){
                // i%3 gives the column and i/3 the row, so ids 0 to 2 form the top row.
                int x=((i%3)+1)*2*xInterval-xInterval;
                int y=((i/3)+1)*2*yInterval-yInterval;
                Point point = new Point(i,x,y,state_default,false,false);
                points.add(point);
            }
            pointsInitialized = true;
        }else{
            for(Point point : points){
                point.x = ((point.id%3)+1)*2*xInterval-xInterval;
                point.y = ((point.id/3)+1)*2*yInterval-yInterval;
                point.dotDrawn = false;
                point.ringDrawn = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(finished){
            return true;
        }

        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        // Only points not yet selected and within dotRadius of the touch are hit. Comparing
        // squared distances avoids a square root.
        Point point = findPointAt(currentX, currentY);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A press that misses every dot starts nothing: touching stays false and the
                // following moves are ignored.
                if(point!=null){
                    lastX = point.x;
                    lastY = point.y;
                    point.state = state_selected;
                    selectedPoints.add(point);
                    selectedPath.moveTo(lastX, lastY);
                    addSelectedId(point.id + 1);
                    touching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(touching) {
                    // Rebuilt from scratch on each move as the committed path plus a segment from
                    // the last dot to the finger.
                    drawPath.reset();
                    drawPath.addPath(selectedPath);
                    drawPath.moveTo(lastX, lastY);
                    drawPath.lineTo(currentX, currentY);
                    // Runs after the segment is added. A dot reached on this move joins the
                    // committed path and becomes the start of the next segment.
                    selectPoint(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Lifting with no dot selected only redraws. It neither reports a string nor
                // freezes the pad.
                if(selectedPoints.size()>0) {
                    drawPath.reset();
                    // Drops the segment to the finger, leaving only the lines between the chosen
                    // dots.
                    drawPath.addPath(selectedPath);
                    StringBuilder strBuilder = new StringBuilder();
                    // Ids are joined without separators. For example, top-left, then top-middle,
                    // then centre gives 125.
                    for(int selectedId : selectedIds){
                        strBuilder.append(selectedId);
                    }
                    if(mode==mode_create&&createListener!=null){
                        createListener.onCreated(strBuilder.toString());
                    }else if(mode==mode_check&&checkListener!=null){
                        boolean res = checkListener.verify(strBuilder.toString());
                        if(res){
                            checkListener.onSuccess();
                        }else{
                            checkListener.onFailure();
                        }
                    }
                    finished = true;
                    // The runnable fires after 1000 ms and sends the message that runs resetState
                    // and invalidate through the handler callback.
                    resetHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetHandler.sendEmptyMessage(0);
                        }
                    }, 1000);
                }
                break;
        }
        invalidate();
        // Returning true, including for ACTION_DOWN, keeps the following move and up events coming
        // to this view.
        return true;
    }

    private synchronized void selectPoint(Point point){
        // A null point means the finger is not over a free dot. Points that are already selected
        // are skipped, so each dot joins only once.
        if (point != null && point.state != state_selected) {
            point.state = state_selected;
            selectedPoints.add(point);
            lastX = point.x;
            lastY = point.y;
            selectedPath.lineTo(lastX, lastY);

            int id = point.id + 1;
            addSelectedId(id);
        }
    }

    private void addSelectedId(Integer id){
        // Keeps each id at most once in the password string.
        if(!isSelectedId(id)){
            selectedIds.add(id);
        }
    }

    private boolean isSelectedId(int id){
        for(Integer tmpId : selectedIds){
            if(id == tmpId){
                return true;
            }
        }
        return false;
    }

    private Point findPointAt(int x, int y) {
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if ((x - point.x) * (x - point.x) + (y - point.y) * (y - point.y)
                    <= dotRadius*dotRadius
                    && point.state != state_selected) {
                return point;
            }
        }
        return null;
    }

    public void setGestureMode(int mode){
        this.mode = mode;
    }

    public void setOnGestureCreateListener(GestureCreateListener listener){
        this.createListener = listener;
    }

    public void setOnGestureCheckListener(GestureCheckListener listener){
        this.checkListener = listener;
    }

    public interface GestureCreateListener{
        void onCreated(String passWordStr);
    }

    /**
     * On a lift-up in check mode, verify is called first and its result decides whether onSuccess
     * or onFailure follows.
     */
    public interface GestureCheckListener{
        void onFailure();
        boolean verify(String passWordStr);
        void onSuccess();
    }

    /**
     * dotDrawn and ringDrawn record whether the bitmap already holds this point's circle for its
     * current state.
     */
    private class Point{
        int id;
        int x;
        int y;
        int state;
        boolean dotDrawn = false;
        boolean ringDrawn = false;

        private Point(int id, int x, int y, int state, boolean dotDrawn, boolean ringDrawn) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.state = state;
            this.dotDrawn = dotDrawn;
            this.ringDrawn = ringDrawn;
        }
    }
}
