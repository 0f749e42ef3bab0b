/*
 * Shows a knob bitmap centred inside a 270-degree arc whose coloured part marks a volume from 0 to
 * 99, and turns a circular drag around the centre into volume steps. Touch down fixes a reference
 * angle. Each move compares the new angle with it, and a turn of 40 degrees or more raises or
 * lowers the volume by one, updates the optional value text and notifies the listener at most once
 * per THROTTLE_MS. During a touch a companion layout is hidden and the value text shown. Release
 * reports the final volume and posts a delayed message that restores them.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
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
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

/**
 * volume(0~99)
 */
public class VolumeView extends View {

    /**
     * Recomputed from the knob bitmap in onMeasure and onDraw; knobRadius also bounds the
     * touch-out test.
     */
    private float arcRadius = 0;//arc radius
    private float knobRadius = 0;//knob bitmap radius
    /**
     * Reference for the next step: reset after each step, and moved by whole turns across the
     * 0/360 seam.
     */
    private float downAngle = 0;//angle when first press pointer
    private float moveAngle = 270;//angle when move
    /**
     * onDraw derives this from volume on every draw.
     */
    private float volumeAngle = 270;//angle that consistent with volume
    private int colorTrack = Color.parseColor("#404040");//volume rest part color
    private int colorProgress = Color.parseColor("#357384");//volume progress part color
    private float touchX = 0;
    private float touchY = 0;
    private TextView valueText;
    private VolumeListener listener;
    private View layoutView;
    private boolean rotatable = true;//whether the view can be rotated
    /**
     * Message 1 ends the adjustment display 800 ms after release: the layout is shown again and,
     * if hideIndicator is set, the value text is hidden. The handler uses the looper of the thread
     * that builds the view.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (layoutView != null) layoutView.setVisibility(View.VISIBLE);
                if(valueText!=null)
                    if (isHideIndicator()){
                        valueText.setVisibility(INVISIBLE);
                    }
            }
        }
    };
    /**
     * Dragging keeps this within 0 to 99; setVolume stores its argument as given.
     */
    private int volume = 50;//current volume value
    private boolean hideIndicator = true;
    /**
     * Time of the last onVolumeChanged call; starting at 0 lets the first step through at once.
     */
    private long lastUpdate = 0;
    /**
     * True from press until release or cancel. While it is set, setVolume ignores outside updates
     * so the arc does not jump under the finger.
     */
    private boolean dragging = false;

    public VolumeView(Context context) {
        super(context);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setVolumeListener(VolumeListener l) {
        this.listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint p = new Paint();
        p.setColor(colorTrack);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(DeviceUtils.dpToPx(AppInfo.getAppContext(), 7));
        Paint p2 = new Paint();
        p2.setColor(colorProgress);
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.STROKE);
        p2.setStrokeWidth(DeviceUtils.dpToPx(AppInfo.getAppContext(), 7));
        Bitmap knob = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableResources.knob);

        // The knob is decoded on each draw and drawn centred before the canvas origin moves to the
        // centre.
        knobRadius = (knob.getWidth() / 2);
        canvas.drawBitmap(knob, getWidth() / 2 - knobRadius, getHeight() / 2 - knobRadius, p);

        canvas.translate(getWidth() / 2, getHeight() / 2);
        //circle track
        arcRadius = knobRadius + DeviceUtils.dpToPx(AppInfo.getAppContext(), 18);

        volumeAngle = volumeToAngle(volume);

        // Progress runs clockwise from 135 degrees, bottom left, to volumeAngle, and the track
        // covers the rest up to 405, which is 45 at the bottom right; volume 50 gives about 271.4,
        // and volume 99 leaves a track sweep of 0.
        canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 135, volumeAngle - 135, false, p2);
        canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), volumeAngle, 405 - volumeAngle, false, p);

    }

    public boolean isHideIndicator() {
        return hideIndicator;
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotatable) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                // Dropping a pending message 1 keeps an earlier release from hiding the text
                // during this new touch.
                hideHandler.removeMessages(1);
                if (layoutView != null) layoutView.setVisibility(INVISIBLE);
                if (valueText != null) valueText.setVisibility(VISIBLE);

                downAngle = this.angleFromCenter(event.getX(), event.getY());
                touchX = event.getX();
                touchY = event.getY();
                // A press off the knob is reported through onTouchOut, but the drag is still
                // tracked.
                if (distance(touchX, touchY) > knobRadius){
                    Logger.log("volumeview", "touch out");
                    if (listener != null) listener.onTouchOut();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                dragging = true;
                if (layoutView != null) layoutView.setVisibility(INVISIBLE);
                if (valueText != null) valueText.setVisibility(VISIBLE);

                // Example: a press at 350 degrees moved to 10 differs by -340, so downAngle
                // becomes -10 and the difference becomes 20.
                moveAngle = this.angleFromCenter(event.getX(), event.getY());
                // Across the point right of centre the angle wraps between 360 and 0, so the
                // reference is moved by a turn to keep the difference the short way round.
                if (moveAngle - downAngle > 180) downAngle += 360;
                else if (moveAngle - downAngle < -180) downAngle -= 360;

                // one volume step per 40 degrees of rotation
                if (Math.abs(moveAngle - downAngle) >= 40) {
                    Logger.log("volumeview", "jia 1");
                    // Clockwise motion, toward larger angles, raises the volume.
                    if (moveAngle - downAngle > 0){
                        volume++;
                    }
                    else {
                        volume--;
                    }

                    if (volume < 0) volume = 0;
                    if (volume > 99) volume = 99;

                    if (valueText != null) valueText.setText("" + volume);
                    // Calls sooner than THROTTLE_MS after the last are dropped, so some values are
                    // never sent here; onVolumeReleased carries the final one.
                    if (listener != null && (System.currentTimeMillis()-lastUpdate>=THROTTLE_MS)) {
                        listener.onVolumeChanged(volume);
                        lastUpdate=System.currentTimeMillis();
                    }

                    // The next step needs another 40 degrees from here, and a single move event
                    // that turns 90 degrees still gives only one step.
                    downAngle = moveAngle;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clearing dragging lets setVolume update the view again.
                dragging=false;
                if (listener != null) listener.onVolumeReleased(volume);
                hideHandler.sendEmptyMessageDelayed(1, 800);
                break;
            }
        }

        invalidate();
        return true;
    }

    private double distance(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
    }

    private float angleFromCenter(float x, float y) {
        return (float) angleBetween(getWidth() / 2, getHeight() / 2, x, y);
    }

    /**
     * Clockwise angle from the right of centre in screen coordinates, above 0 and up to 360:
     * straight below gives 90, straight above 270, and straight right 360, since atan2 returns 0
     * there and that is subtracted from a full turn.
     */
    public double angleBetween(float centerX, float centerY, float pointerX, float pointerY) {

        final double rads = Math.atan2(-(pointerY - centerY), pointerX - centerX);

        return Math.toDegrees(rads < 0 ? Math.abs(rads) : 2 * Math.PI - rads);
    }

    public void setVolume(int v) {
        if (dragging) return;

        if (valueText != null) valueText.setText("" + v);

        volume = v;
        volumeAngle = volumeToAngle(volume);

        Logger.log("", "subwoofer receive data volume2 = " + volume);
        invalidate();
    }

    public TextView getTextView() {
        return valueText;
    }

    public void setTextView(TextView v) {
        this.valueText = v;

    }

    public View getLayout() {
        return layoutView;
    }

    public void setLayout(View v) {
        this.layoutView = v;
    }

    private int resolveMeasuredSize(int size, int spec) {
        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                return size;

            case View.MeasureSpec.AT_MOST:
                return specSize;

            case View.MeasureSpec.EXACTLY:
                return specSize;
        }

        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        resolveMeasuredSize(500, widthMeasureSpec);
        resolveMeasuredSize(500, heightMeasureSpec);
        Bitmap knob = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableResources.knob);

        knobRadius = (knob.getWidth() / 2);
        arcRadius = knobRadius + DeviceUtils.dpToPx(AppInfo.getAppContext(), 18);
        // Twice the arc radius plus 7 dp, room for the 7 dp stroke centred on the arc: a 200 px
        // knob at density 2 gives 136 + 14, so a 300 px square.
        int w2 = (int) (arcRadius + DeviceUtils.dpToPx(AppInfo.getAppContext(), 7)) * 2;
        setMeasuredDimension(w2, w2);
    }

    /**
     * False makes onTouchEvent refuse all touches and dims the view to half opacity.
     */
    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
        if(rotatable){
            setAlpha(1.0f);
        }
        else {
            setAlpha(0.5f);
        }
    }

    /**
     * Maps 0 to 135 degrees and 99 to 405; 270 * level is computed in integers before the float
     * division.
     */
    private float volumeToAngle(int level) {
        return (135 + 270 * level / (float) 99);//135 is start angle, 270 is the angle range covered, 99 is max level
    }//calculate angle corresponding to volume

    private int angleToVolume(float angle) {
        return (int) ((angle - 135) * 99 / 270);
    }

    public interface VolumeListener {
        /**
         * Throttled updates during a drag, the final value on release or cancel, and a notice when
         * a press starts off the knob.
         */
        void onVolumeChanged(int volume);

        void onVolumeReleased(int volume);

        void onTouchOut();
    }

    public static final int THROTTLE_MS = 300;
}
