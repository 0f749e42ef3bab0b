/*
 * Draws a rounded box split into a minus half and a plus half, and turns pressing and holding
 * either half into repeated changes of a value between 0 and 99. onTouchEvent decides which half
 * was hit, marks it pressed and starts a java.util.Timer. Each tick posts one step to the view's
 * Handler, which changes the value, reports it to the listener and greys or restores the minus and
 * plus signs at the limits. After four ticks the timer is replaced by a faster one, as long as a
 * half is still pressed. Release, cancel, or moving off both halves stops the timer.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fancy Increment / Decrement Buttons
 */
public class CountView extends View {

    //sizes, intervals and limits
    private static       int                        thumbSize        = 80;
    /**
     * These static sizes, like thumbSize above, are overwritten in initPaints with dp-converted
     * values each time a view is constructed. Being static, they are shared by every instance.
     */
    private static       int                        sideInset        = 30;
    private static       int                        verticalPadding  = 20;
    private static       int                        cornerRadius     = 8;
    /**
     * Also serves as the UNSPECIFIED height.
     */
    private static final int                        DEFAULT_WIDTH    = 600;
    /**
     * Repeat period in ms when a half is pressed.
     */
    private static final int                        SLOW_INTERVAL    = 600;
    /**
     * Repeat period in ms after the fourth slow tick.
     */
    private static final int                        FAST_INTERVAL    = 150;
    /**
     * Dead zone on each side of the middle line: the right hit area starts touchMargin right of
     * centre and the left one ends touchMargin left of it, so a touch near the divider starts
     * nothing.
     */
    private static       int                        touchMargin      = 50;
    /**
     * The limits are enforced only by the timer steps; setValue stores whatever it is given.
     */
    private static final int                        MAX_VALUE        = 99;
    private static final int                        MIN_VALUE        = 0;
    private              Paint                      inactivePaint;
    private              Paint                      activePaint;
    private              Paint                      fillPaint;
    private              Paint                      strokePaint;
    private              int                        activeColor      = Color.parseColor("#357384");
    /**
     * Same RGB as activeColor with a partial alpha, used for a pressed half and for a disabled
     * sign.
     */
    private              int                        fillColor        = Color.parseColor("#77357384");
    private              ValueChangedListener       listener         = null;

    /**
     * The starting flags match the starting value of 0: plus is usable and minus is greyed.
     */
    private boolean plusActive    = true;
    private boolean minusActive   = false;
    private boolean rightPressed  = false;
    private boolean leftPressed   = false;
    //Handler to accept callbacks from Timer's TimerTask
    Handler         handler       = new Handler();
    //Timer for repetitive key presses
    private Timer     timer        = null;
    private TimerTask timerTask    = null;
    /**
     * Ticks since the last startRepeat; it drives the switch to FAST_INTERVAL.
     */
    private int       tickCount    = 0;
    private int       value        = 0;
    private int       strokeInset  = 0;

    public CountView(Context context) {
        super(context);
        initPaints();

    }


    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Besides the paints, this converts every static size to pixels for this context. activePaint
     * draws the outline, the divider and enabled signs at 2 dp. fillPaint fills a pressed half,
     * and strokePaint gives an unpressed half a hairline edge.
     */
    private void initPaints() {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        activePaint = new Paint();
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setStrokeWidth(DeviceUtils.dpToPx(getContext(), 2));
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        strokePaint = new Paint();
        strokePaint.setColor(activeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
        inactivePaint = new Paint();
        inactivePaint.setColor(fillColor);
        inactivePaint.setStyle(Paint.Style.FILL);
        // Lines ignore the fill style, so a disabled sign is still drawn as a 2 dp line, in the
        // translucent color.
        inactivePaint.setStrokeWidth(DeviceUtils.dpToPx(getContext(), 2));
        thumbSize = DeviceUtils.dpToPx(getContext(), 22);
        sideInset = DeviceUtils.dpToPx(getContext(), 22);
        verticalPadding = DeviceUtils.dpToPx(getContext(), 7);
        cornerRadius = DeviceUtils.dpToPx(getContext(), 5);
        touchMargin = DeviceUtils.dpToPx(getContext(), 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // From here on, coordinates are relative to the view's centre.
        canvas.translate(getWidth() / 2, getHeight() / 2);

        //outside rectangle
        canvas.drawRoundRect(
                new RectF(-(thumbSize + (sideInset * 2)),
                          -(thumbSize / 2) - verticalPadding,
                        (thumbSize + (sideInset * 2)),
                        (thumbSize / 2) + verticalPadding),
                cornerRadius,
                cornerRadius,
                activePaint);

        //crossing middle line
        canvas.drawLine(0, -(thumbSize / 2) - verticalPadding, 0, (thumbSize / 2) + verticalPadding,
                        activePaint);

        //left side
        if (leftPressed) {
            // The halves meet at x = 0. With thumbSize 22, sideInset 22 and verticalPadding 7 px,
            // the box spans x -66..66 and y -18..18, and each half spans 66 px.
            canvas.drawRect(
                    -(thumbSize + (sideInset * 2)) + strokeInset,
                    -(thumbSize / 2) - verticalPadding + strokeInset,
                    0 - strokeInset,
                    (thumbSize / 2) + verticalPadding - strokeInset,
                    fillPaint);
        } else {
            canvas.drawRect(
                    -(thumbSize + (sideInset * 2)) + strokeInset,
                    -(thumbSize / 2) - verticalPadding + strokeInset,
                    0 - strokeInset,
                    (thumbSize / 2) + verticalPadding - strokeInset,
                    strokePaint);
        }
        //right side
        if (rightPressed) {
            canvas.drawRect(
                    0 + strokeInset,
                    -(thumbSize / 2) - verticalPadding + strokeInset,
                    (thumbSize + (sideInset * 2)) - strokeInset,
                    (thumbSize / 2) + verticalPadding - strokeInset,
                    fillPaint);
        } else {
            canvas.drawRect(
                    0 + strokeInset,
                    -(thumbSize / 2) - verticalPadding + strokeInset,
                    (thumbSize + (sideInset * 2)) - strokeInset,
                    (thumbSize / 2) + verticalPadding - strokeInset,
                    strokePaint);
        }

        //minus sign
        if (minusActive) {
            // The minus sign is a horizontal line across the left half's inner area; in the
            // 22/22/7 example it runs from x -44 to -22.
            canvas.drawLine(-(thumbSize + sideInset), 0, -sideInset, 0, activePaint);
        } else {
            canvas.drawLine(-(thumbSize + sideInset), 0, -sideInset, 0, inactivePaint);
        }

        //plus sign
        if (plusActive) {
            // The plus sign is drawn mirrored on the right: its bar runs from x 22 to 44, and its
            // upright stands at x 33, from y -11 to 11.
            canvas.drawLine(sideInset, 0, sideInset + thumbSize, 0, activePaint);
            canvas.drawLine(
                    sideInset + thumbSize / 2,
                    -thumbSize / 2,
                    sideInset + thumbSize / 2,
                    thumbSize / 2,
                    activePaint);
        } else {
            canvas.drawLine(sideInset, 0, sideInset + thumbSize, 0, inactivePaint);
            canvas.drawLine(
                    sideInset + thumbSize / 2,
                    -thumbSize / 2,
                    sideInset + thumbSize / 2,
                    thumbSize / 2,
                    inactivePaint);
        }
    }

    /**
     * super is called and then overridden with the sizes worked out below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(DEFAULT_WIDTH, widthMeasureSpec),
                             measureHeight(DEFAULT_WIDTH, heightMeasureSpec));
    }

    private int measureWidth(int defaultWidth, int measureSpec) {

        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultWidth;
                break;
            case MeasureSpec.AT_MOST:
                //2 sides and an inner padding on each
                result = (4 * sideInset) + (2 * thumbSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private int measureHeight(int defaultHeight, int measureSpec) {

        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultHeight;
                break;
            case MeasureSpec.AT_MOST:
                // Matches the box height in onDraw; 36 px in the 22/7 example.
                result = thumbSize + (2 * verticalPadding);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * The hit area spans the full box height. Horizontally, it runs from touchMargin right of
     * centre to the box's right edge, which is excluded.
     */
    private boolean isInRightArea(float x, float y) {
        int leftSide = (getWidth() / 2) + touchMargin;
        int rightSide = (getWidth() / 2) + sideInset + sideInset + thumbSize;
        int topSide = (getHeight() / 2) - thumbSize / 2 - verticalPadding;
        int bottomSide = (getHeight() / 2) + thumbSize / 2 + verticalPadding;
        return (x >= leftSide
                && x < rightSide
                && y >= topSide
                && y <= bottomSide);
    }

    /**
     * This mirrors isInRightArea, except that both horizontal bounds are inclusive.
     */
    private boolean isInLeftArea(float x, float y) {
        int leftSide = (getWidth() / 2) - sideInset - sideInset - thumbSize;
        int rightSide = (getWidth() / 2) - touchMargin;
        int topSide = (getHeight() / 2) - thumbSize / 2 - verticalPadding;
        int bottomSide = (getHeight() / 2) + thumbSize / 2 + verticalPadding;
        return (x >= leftSide
                && x <= rightSide
                && y >= topSide
                && y <= bottomSide);
    }

    /**
     * Always returns true, so the view keeps receiving the rest of a gesture that started anywhere
     * on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Logger.log("count", "ACTION_DOWN value = " + value);
                //work out which side
                if (isInRightArea(touchX, touchY)) {
                    rightPressed = true;
                    invalidate();
                    startRepeat(SLOW_INTERVAL, true);
                } else if (isInLeftArea(touchX, touchY)) {
                    leftPressed = true;
                    invalidate();
                    startRepeat(SLOW_INTERVAL, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only leaving both halves stops the repeat. Sliding from one half to the other
                // keeps the original direction and pressed flag, and sliding back in does not
                // restart it, since only ACTION_DOWN starts a repeat.
                if (!(isInLeftArea(touchX, touchY) || isInRightArea(touchX, touchY))) {
                    rightPressed = false;
                    leftPressed = false;
                    invalidate();
                    stopTimers();
                }

                Logger.log("count", "ACTION_MOVE value = " + value);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.log("count", "ACTION_UP value = " + value);

                rightPressed = false;
                leftPressed = false;
                invalidate();
                //stop launching repetitions of callback
                stopTimers();
                break;
            // Only logged, with no change of state.
            case MotionEvent.ACTION_OUTSIDE:
                Logger.log("count", "ACTION_OUTSIDE value = " + value);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Cancels any previous timer and task and resets tickCount before scheduling. The first tick
     * runs at once (delay 0), so a single tap changes the value by one step, and holding repeats
     * it every delay ms.
     */
    private void startRepeat(int delay, boolean increase) {
        tickCount = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // With no listener, a tick does nothing, not even counting toward the switch to
                // the fast rate.
                if (listener != null) {
                    if (increase) {
                        // This check runs on the timer thread. At the limit no step is posted, but
                        // tickCount still advances.
                        if (value < MAX_VALUE) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again here: steps posted earlier may have run since.
                                    if (value >= MAX_VALUE) {
                                        return;
                                    }
                                    listener.onValueChanged(++value);
                                    // Leaving 0 re-enables minus, and reaching 99 greys plus. For
                                    // example, holding plus from 98 posts 99 and greys plus; later
                                    // ticks post nothing.
                                    if (value == MIN_VALUE + 1) {
                                        enableMinus();
                                    }
                                    if (value == MAX_VALUE) {
                                        disablePlus();
                                    }
                                }
                            });
                        }
                    } else {
                        if (value > MIN_VALUE) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (value <= MIN_VALUE) {
                                        return;
                                    }
                                    listener.onValueChanged(--value);
                                    // This mirrors the increase case: leaving 99 re-enables plus,
                                    // and reaching 0 greys minus.
                                    if (value == MAX_VALUE - 1) {
                                        enablePlus();
                                    }
                                    if (value == MIN_VALUE) {
                                        disableMinus();
                                    }
                                }
                            });
                        }
                    }
                    tickCount++;
                    // The fourth tick comes about 1.8 s after the press (0, 600, 1200 and 1800
                    // ms). After it, the repeat restarts at 150 ms, on the handler's thread like
                    // the release, and only while a half is still pressed.
                    if (tickCount == 4) {
                        // The fast restart resets tickCount to 0, so the fast timer also reaches
                        // four ticks and is replaced by another 150 ms timer; the period stays 150
                        // ms for as long as the press lasts.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rightPressed || leftPressed) {
                                    stopTimers();
                                    startRepeat(FAST_INTERVAL, increase);
                                }
                            }
                        });
                    }
                }
            }
        };

        timer.schedule(timerTask, 0, delay);
    }

    /**
     * Each of these toggles changes only the sign's look, then requests a redraw.
     */
    private void disablePlus() {
        plusActive = false;
        invalidate();
    }

    private void disableMinus() {
        minusActive = false;
        invalidate();
    }

    private void enablePlus() {
        plusActive = true;
        invalidate();
    }

    private void enableMinus() {
        minusActive = true;
        invalidate();
    }

    /**
     * Leaves no Timer in the field, so no idle timer thread is left running; the next startRepeat
     * creates its own.
     */
    private void stopTimers() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public int getValue() {
        return value;
    }

    /**
     * Stores the value unclamped and sets the signs' flags from it, without calling the listener
     * or requesting a redraw. For example, 0 greys minus, and 99 greys plus.
     */
    public void setValue(int value) {
        this.value = value;
        if (value == MIN_VALUE) {
            minusActive = false;
        } else {
            minusActive = true;
        }
        if (value == MAX_VALUE) {
            plusActive = false;
        } else {
            plusActive = true;
        }
    }

    public ValueChangedListener getValueChangedListener() {
        return listener;
    }

    public void setValueChangedListener(ValueChangedListener
                                                  newListener) {
        listener = newListener;
    }

    /**
     * Called on the Handler's thread with the value after each single step.
     */
    public interface ValueChangedListener {
        void onValueChanged(int value);
    }
}
