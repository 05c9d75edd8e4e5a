/*
 * Draws a checkbox as an image-based sliding switch: an on or off background bitmap with a thumb
 * bitmap on top, scaled from drawable resources to a 1.64 width-to-height shape. A short, still
 * press counts as a tap that animates to the opposite state; otherwise the thumb follows the drag
 * and then animates to the nearer end. The animation advances the thumb in 16 ms steps through a
 * Handler message loop, and setChecked commits the state, redraws and notifies two optional
 * listeners.
 */
package com.mall.fanxun.cusview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.mall.fanxun.R;

public class UISwitchButton extends AppCompatCheckBox {

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps(context, attrs);
    }

    /** Alpha of the whole switch, lowered when disabled */
    private int alpha = 255;
    /**
     * Field initializers run after the superclass constructor and before initBitmaps, so the
     * switch is set up in the on state.
     */
    private boolean checked = true;
    private Bitmap offBitmap;
    private Bitmap onBitmap;
    private Bitmap currentBitmap;
    private Bitmap pressedThumbBitmap,thumbBitmap;
    private Bitmap activeThumb;
    private float viewWidth, animationPos,viewHeight;
    private float thumbWidth,thumbX;
    private float     minThumbX;
    private float     maxThumbX;
    private float     downX, downY;
    private float     downThumbX;
    private float     animationSpeed;     // in pixels per second
    private float     animationVelocity;  // in pixels per second

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton.OnCheckedChangeListener widgetCheckedChangeListener;

    private boolean toggleTarget;
    /**
     * Guards against nested notification: if a listener calls setChecked, the state still changes
     * but no listeners are called again for it.
     */
    private boolean isNotifying;
    private boolean isAnimating;
    private int     clickTimeout;
    private int     touchSlop;
    private Paint       paint;
    private RectF viewRect;
    private ClickRunnable pendingClick;


    private final class AnimationRunnable implements Runnable
    {

        @Override
        public void run()
        {
            // The step that reaches an end clears isAnimating through stopAnimation, so the frame
            // posted after it returns here and the loop ends.
            if (!isAnimating)
            {
                return;
            }

            stepAnimation();
            postOnNextFrame(this);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged 1000 that carry a Runnable are run; animateTo removes pending
            // ones of that tag before restarting the loop.
            if(msg.what==1000&&msg.obj!=null){
                ((Runnable)msg.obj).run();
            }
        }
    };

    public void postOnNextFrame(Runnable runnable) {
        Message msg=new Message();
        msg.what=1000;
        msg.obj=runnable;
        // Integer division gives a 16 ms delay, the same step time stepAnimation assumes.
        handler.sendMessageDelayed(msg, 1000 / 60);
    }

    private void stepAnimation()
    {
        // With a velocity of 700 px/s each step moves the thumb 700 * 16 / 1000 = 11.2 px,
        // positive toward on and negative toward off.
        animationPos += (animationVelocity * 16f / 1000f);
        if (animationPos <= minThumbX)
        {
            stopAnimation();
            animationPos = minThumbX;
            // Reaching an end clamps the thumb there and commits the matching state 10 ms later
            // through setCheckedDelayed.
            setCheckedDelayed(false);
        }
        else if (animationPos >= maxThumbX)
        {
            stopAnimation();
            animationPos = maxThumbX;
            setCheckedDelayed(true);
        }
        thumbX = animationPos;
        invalidate();
    }

    private void initBitmaps(Context context,AttributeSet attrs){

        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources resources = context.getResources();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);

        int width = typedArray.getDimensionPixelSize(1, 0);
        int height = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        // A requested size is reshaped to the 1.64 ratio by shrinking the longer side: 200 by 100
        // gives ratio 2, so the width becomes 164.
        if (width > 0 && height > 0){
            float scale= (float)width/height;
            // For a wider view, constraint height.
            if (scale > 1.64f){
                width = (int)(height * 1.64f);
                // For a narrower view, constraint width.
            }else if (scale < 1.64f){
                height = (int) (width / 1.64f);
            }
        }else {
            // Without both attributes the default 82 by 50 already has the 1.64 ratio.
            width = 82;
            height = 50;
        }

        // Touch timeout
        clickTimeout   = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop   = ViewConfiguration.get(context).getScaledTouchSlop();

        // Always initialize images within the constructor in case setChecked() is called before onMeasure()
        onBitmap	   = BitmapFactory.decodeResource(resources, R.drawable.uii_switch_bg_on);
        offBitmap	   = BitmapFactory.decodeResource(resources, R.drawable.uii_switch_bg_off);
        thumbBitmap       = BitmapFactory.decodeResource(resources, R.drawable.uii_switch_thumb);
        pressedThumbBitmap = BitmapFactory.decodeResource(resources, R.drawable.uii_switch_thumb_pressed);

        onBitmap	   = Bitmap.createScaledBitmap(onBitmap,width,height, true);
        offBitmap       = Bitmap.createScaledBitmap(offBitmap,width,height, true);
        // Thumbs are square with the view height, so with 82 by 50 the thumb is 50 wide and
        // maxThumbX is 32.
        thumbBitmap    = Bitmap.createScaledBitmap(thumbBitmap,height,height, true);
        pressedThumbBitmap = Bitmap.createScaledBitmap(pressedThumbBitmap,height,height, true);

        activeThumb = thumbBitmap;

        // Switch on/off background
        currentBitmap = checked ? onBitmap : offBitmap;
        viewWidth  = onBitmap.getWidth();
        viewHeight = onBitmap.getHeight();

        // Slider control
        thumbWidth  = thumbBitmap.getWidth();
        minThumbX   = 0;
        maxThumbX   = viewWidth - thumbWidth;
        thumbX      = checked ? maxThumbX :  minThumbX;
        // Density-dependent speed: density 2 gives (int)(2 * 350 + 0.5) = 700 px per second.
        animationSpeed = (int)(resources.getDisplayMetrics().density * 350f + 0.5f);
        viewRect = new RectF(0, 0, viewWidth, viewHeight);
    }


    /* Animate switch to a given state */
    private void animateTo(boolean newState)
    {		handler.removeMessages(1000);
        isAnimating = true;
        animationVelocity = (newState ? animationSpeed : -animationSpeed);
        animationPos = thumbX;
        // Running the first step directly moves the thumb at once; each later step is posted by
        // postOnNextFrame.
        new AnimationRunnable().run();
    }

    /* Stop animation */
    private void stopAnimation()
    {
        isAnimating = false;
    }

    /* Update state, but not until the animation completes */
    private void setCheckedDelayed(final boolean newState)
    {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(newState);
            }
        }, 10);
    }

    /**
     * @return the state of the switch
     */
    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        /* Draw the switch */

        canvas.saveLayerAlpha(viewRect, alpha);

        // saveLayerAlpha applies alpha to both bitmaps together, dimming a disabled switch; the
        // inherited checkbox drawing is not called.
        canvas.drawBitmap(currentBitmap, 0, 0, paint);
        canvas.drawBitmap(activeThumb, thumbX, 0, paint);
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored; the view is always the scaled background bitmap's size.
        setMeasuredDimension((int)viewWidth, (int)viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                final ViewParent parent = getParent();
                if (parent != null)
                {
                    // Stops a scrolling parent from taking over the gesture while the thumb is
                    // dragged.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                activeThumb = isEnabled() ? pressedThumbBitmap : thumbBitmap;
                // Drags are measured from the end matching the current state, not from where the
                // thumb is drawn.
                downThumbX = checked ? maxThumbX :  minThumbX;
                toggleTarget = checked;
                break;

            case MotionEvent.ACTION_UP:
                activeThumb = thumbBitmap;
                final long eventTimeDelta = event.getEventTime() - event.getDownTime();
                final boolean isCloseEnough = (dy < touchSlop && dx < touchSlop);
                // A tap is an up within the pressed-state plus tap timeout that stayed inside the
                // touch slop on both axes; it is posted as a click, or clicked directly if posting
                // fails.
                if (eventTimeDelta < clickTimeout && isCloseEnough)
                {
                    if (pendingClick == null)
                    {
                        pendingClick = new ClickRunnable();
                    }
                    if (!post(pendingClick))
                    {
                        performClick();
                    }
                }
                else
                {
                    // Otherwise the thumb animates to the side chosen during the drag, or back to
                    // the current state if there was no move.
                    animateTo(toggleTarget);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final long time = event.getEventTime();
                final float upTime = event.getDownTime();

                thumbX = (downThumbX + event.getX() - downX);

                if (thumbX >= maxThumbX)    thumbX = maxThumbX;
                if (thumbX <= minThumbX)    thumbX = minThumbX;

                // The thumb counts as on once its left edge passes half of maxThumbX; with 82 by
                // 50 that is past 16 px.
                toggleTarget = (thumbX > ( (viewWidth / 2f) - (thumbWidth / 2f) ));
                break;
        }

        invalidate();
        // When disabled, returning false for ACTION_DOWN means the rest of the gesture is not
        // delivered to this view.
        return isEnabled();
    }

    private class ClickRunnable implements Runnable
    {
        @Override
        public void run()
        {
            performClick();
        }
    }

    @Override
    public boolean performClick()
    {
        // A click animates to the opposite state instead of switching at once; checked changes
        // only when the animation ends.
        animateTo(!checked);
        return true;
    }

    /**
     * Set the state of the switch.
     *
     * @param newState	the new state
     */
    @Override
    public void setChecked(boolean newState)
    {
        if (checked != newState)
        {
            checked = newState;
            // The thumb and background are updated before listeners run, so they see the view
            // already in its new state.
            thumbX = checked ? maxThumbX :  minThumbX;
            currentBitmap = checked ? onBitmap : offBitmap;
            invalidate();
            if (isNotifying) {//notify listeners
                return;
            }
            isNotifying = true;
            if (checkedChangeListener != null)
            {
                checkedChangeListener.onCheckedChanged(this, checked);
            }
            if (widgetCheckedChangeListener != null) {
                widgetCheckedChangeListener.onCheckedChanged(this, checked);
            }
            isNotifying = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // 85 of 255 draws a disabled switch at about a third of full opacity.
        alpha = enabled ? 255 : 85;
        super.setEnabled(enabled);
    }

    /**
     * Register listener to receive switch events
     *
     * @param listener	the on switch change listener
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        // Stored here rather than passed to CompoundButton, so only setChecked in this class calls
        // it, before the widget listener.
        checkedChangeListener = listener;
    }

    /**
     * Register listener for events from the widget.
     * @param listener	the widget listener
     */
    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        widgetCheckedChangeListener = listener;
    }

    @Override
    public void toggle(){
        // Unlike a click, toggle switches immediately without animating.
        setChecked(!checked);
    }


}
