/*
 * Draws a round direction pad: four quarter segments of an outer ring around a centre OK disc.
 * Each press maps to DOWN, LEFT, UP, RIGHT or OK by its distance and angle from the view centre.
 * onMeasure sizes the view from the knob bitmap, onDraw then recomputes both radii from the
 * laid-out width, and onTouchEvent hit-tests against whichever radii were set last. A press stores
 * its code in selectedIndex, notifies the listener at once and redraws with that part highlighted,
 * while release or cancel clears the highlight. An optional indicator view stays selected for the
 * length of a press.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class NavigationView extends View {
    /**
     * Value of selectedIndex when nothing is highlighted; it never reaches the listener, because
     * presses outside the ring stop before the callback.
     */
    public static final int NONE = -1;

    /**
     * Codes passed to NavigationListener.onNavClick, in the clockwise order of the quarters drawn
     * from 45 degrees, so DOWN is the bottom quarter.
     */
    public static final int DOWN = 0;
    public static final int LEFT = 1;
    public static final int UP = 2;
    public static final int RIGHT = 3;
    public static final int OK = 4;

    private NavigationListener listener;
    /**
     * Disc radius and outer ring edge in pixels; these starting values last only until onMeasure
     * or onDraw replaces them.
     */
    private float radius = 150;
    private float outerRadius = (float) (radius * 2.5);

    private int colorNormal = Color.parseColor("#77787a");
    private int colorPressed = Color.parseColor("#555659");
    private int colorCenter = Color.parseColor("#595e60");
    private int colorLine = Color.parseColor("#202123");
    private int colorRing = Color.parseColor("#434446");

    /**
     * Pixel sizes from 18 dp and 7 dp, used by onMeasure as the ring width beyond the disc and the
     * margin outside the ring.
     */
    private int edgePadding;
    private int extraPadding;//extra padding around the outer ring

    private int selectedIndex = NONE;
    private View indicatorView;
    private boolean enabled = true;

    public NavigationView(Context context) {
        super(context);
        initSizes(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSizes(context);
    }


    public void setOnNavClickListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void setIndicatorView(View view) {
        this.indicatorView = view;
    }

    private void initSizes(Context context) {
        edgePadding = DeviceUtils.dpToPx(context, 18);
        extraPadding = DeviceUtils.dpToPx(context, 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // For a width of 500 the disc radius becomes 100 and the ring reaches 250, replacing the
        // onMeasure values; the division is integer, so a width of 502 also gives 100.
        radius = getWidth() / 5;
        outerRadius = (float) (radius * 2.5);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(colorNormal);
        Paint p2 = new Paint();
        p2.setAntiAlias(true);
        p2.setColor(colorPressed);

        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);//make the center as center

        // Arc angles run clockwise from the positive x axis, so 45 to 135 is the bottom quarter;
        // these ranges match the ones tested in onTouchEvent.
        canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 45, 90, true, selectedIndex == DOWN ? p2 : p);
        canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 135, 90, true, selectedIndex == LEFT ? p2 : p);
        canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 225, 90, true, selectedIndex == UP ? p2 : p);
        canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 315, 90, true, selectedIndex == RIGHT ? p2 : p);

        // Rotated 45 degrees, the two axis lines fall on the diagonals and mark the borders
        // between quarters; the rotation is undone before the disc is drawn.
        canvas.rotate(45, 0, 0);
        Paint pl = new Paint();
        pl.setColor(colorLine);
        pl.setStyle(Paint.Style.FILL_AND_STROKE);
        pl.setStrokeWidth(DeviceUtils.dpToPx(AppInfo.getAppContext(), 2));
        canvas.drawLine(0, outerRadius, 0, -outerRadius, pl);
        canvas.drawLine(-outerRadius, 0, outerRadius, 0, pl);

        Paint p3 = new Paint();
        p3.setAntiAlias(true);
        p3.setColor(colorCenter);

        canvas.rotate(-45, 0, 0);
        // Drawn after the segments and lines, the disc covers their inner parts so only the ring
        // shows.
        canvas.drawCircle(0, 0, radius, selectedIndex == OK ? p2 : p3);

        p = new Paint();
        p.setAntiAlias(true);
        p.setColor(colorRing);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        canvas.drawCircle(0, 0, radius, p);

        //draw arrow icons
        Bitmap up = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableResources.up_arrow);
        // Distance from the centre to the bitmap's top so that its middle sits halfway across the
        // ring: with radius 100, outerRadius 250 and a 40 px tall arrow, sx is 175 + 20 = 195.
        float sx = radius + (outerRadius - radius) / 2 + up.getHeight() / 2;
        // Each pass turns the canvas a further 90 degrees before drawing the up arrow above the
        // centre, so arrows land right, down, left and finally up.
        for (int i = 0; i < 4; i++) {
            canvas.rotate(90);
            canvas.drawBitmap(up, 0 - up.getWidth() / 2, 0 - sx, p3);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                float x = event.getX();
                float y = event.getY();

                double dist = distance(x, y);

                // A press on or beyond the ring edge selects nothing and fires no callback, yet
                // true is still returned below, so the rest of the gesture still arrives here.
                if (dist >= outerRadius) {
                    Logger.log("", "click out");
                    selectedIndex = NONE;
                    break;
                }

                if (indicatorView != null) indicatorView.setSelected(true);


                // if in the outer ring
                if (dist > radius) {
                    // check in segment
                    double angle = angleFromCenter(x, y);
                    // Clockwise whole degrees from the right of centre, 0 to 359: a press straight
                    // below the centre gives 90 and so DOWN.
                    Logger.log("", "angle = " + angle);
                    // down
                    if (angle >= 45 && angle < 135) {
                        Logger.log("", "click down");
                        selectedIndex = DOWN;
                    }
                    // left
                    else if (angle >= 135 && angle < 225) {
                        Logger.log("", "click left");
                        selectedIndex = LEFT;
                    }

                    // up
                    else if (angle >= 225 && angle < 315) {
                        Logger.log("", "click up");
                        selectedIndex = UP;
                    }

                    // right
                    else {                                Logger.log("", "click right");
                        // Everything else in the ring, 315 to 359 and 0 below 45, is RIGHT; a
                        // press up and right at equal offsets gives exactly 315 and lands here.
                        selectedIndex = RIGHT;
                    }
                } else {
                    Logger.log("", "click ok");
                    selectedIndex = OK;
                }

                // The listener hears the press on touch down, not on release.
                if (listener != null) listener.onNavClick(selectedIndex);

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP and ACTION_CANCEL clear the highlight and the indicator. Other
                // actions keep the current selection.
                if (indicatorView != null) indicatorView.setSelected(false);
                selectedIndex = NONE;
                break;
        }

        invalidate();
        return true;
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
        // Size comes only from the knob bitmap and the paddings: a 200 px knob at density 2 gives
        // radius 100, outerRadius 136 and a square of (136 + 14) * 2 = 300 px.
        this.radius = knob.getWidth() / 2;
        this.outerRadius = this.radius + edgePadding;
        int length = (int) (outerRadius + extraPadding) * 2;
        setMeasuredDimension(length, length);
    }

    private double distance(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
    }

    private double angleFromCenter(float x, float y) {
        return angleBetween(getWidth() / 2, getHeight() / 2, x, y);
    }

    /**
     * Clockwise angle of (x2, y2) around (x, y) in screen coordinates, where y grows downward: the
     * first-quadrant arc tangent is mirrored per quadrant, and points on an axis get 0, 90, 180 or
     * 270 directly. Identical points give 0, and the cast truncates, so 89.9 becomes 89.
     */
    public static int angleBetween(float x, float y, float x2, float y2) {
        double angle = Math.atan(Math.abs(y2 - y) / Math.abs(x2 - x)) / Math.PI * 180;
        if (x2 > x && y2 > y) {
            angle = angle;
        }
        else if (x2 < x && y2 > y) {
            angle = (180 - angle);
        }
        else if (x2 < x && y2 < y) {
            angle = (180 + angle);
        }
        else if (x2 > x && y2 < y) {
            angle = (360 - angle);
        }
        else if (x2 == x && y2 < y) {
            angle = (270);
        }
        else if (x2 == x && y2 > y) {
            angle = (90);
        }
        else if (x2 >= x && y2 == y) {
            angle = (0);
        }
        else if (x2 <= x && y2 == y) {
            angle = (180);
        }

        return (int) angle;
    }

    /**
     * False makes onTouchEvent refuse touches, and the view dims to half opacity.
     */
    public void setAvailable(boolean enabled){
        this.enabled = enabled;
        if(enabled){
            setAlpha(1.0f);
        }
        else {
            setAlpha(0.5f);
        }
    }

    public interface NavigationListener {
        void onNavClick(int direction);
    }

}
