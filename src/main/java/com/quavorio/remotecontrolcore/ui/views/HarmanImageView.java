/*
 * Tints an ImageView's drawable with a color filter taken from XML attributes or set in code, and
 * can switch to a second tint while it is touched. In both color fields, -1 means unset. The int
 * -1 is 0xFFFFFFFF, opaque white, so that color counts as unset too. onDraw reapplies the normal
 * tint whenever the view is not pressed. When a pressed color is set, onTouchEvent handles touches
 * itself and swaps between the two tints.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.util.Logger;

/**
 * For adding some styling to the ImageView
 */
public class HarmanImageView extends ImageView {

    private static final String TAG = HarmanImageView.class.getSimpleName();

    /**
     * Both colors start unset. The single-argument constructor reads no attributes, so they stay
     * -1 there.
     */
    private int filterColor  = -1;
    private int pressedColor = -1;

    public HarmanImageView(Context context) {
        super(context);
    }

    public HarmanImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HarmanImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public HarmanImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Both colors are read as plain ints, with -1 as the default for a missing attribute. The
        // TypedArray is recycled once they are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableResources.HarmanImageView);
        filterColor = typedArray.getInt(ResourceIds.StyleableResources.HarmanImageView_filter_color, -1);
        pressedColor = typedArray.getInt(ResourceIds.StyleableResources.HarmanImageView_pressed_color, -1);
        Logger.log(TAG, "fetched mFilterColor: " + filterColor);
        typedArray.recycle();
    }

    /**
     * Resolves a color resource id to its color value, then stores and applies it like
     * setFilterColor.
     */
    public void setFilterColorResource(int resource) {
        this.filterColor = ContextCompat.getColor(getContext(), resource);
        setColorFilter(this.filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void setFilterColor(int filterColor) {
        this.filterColor = filterColor;
        setColorFilter(this.filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter is reapplied on every draw except while pressed, so any other color filter
        // set on this view is replaced at the next draw.
        if (filterColor != -1 && !isPressed()) {
            setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Without a pressed color, handling is left to ImageView. With one, super is not called and
     * true is always returned, so ImageView's own click and long-click handling does not run on
     * that path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pressedColor == -1) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // There is no bounds check, so a move outside the view still keeps it pressed and
            // tinted with pressedColor.
            case MotionEvent.ACTION_MOVE:
                Logger.log(TAG, "pressed............");
                setPressed(true);
                clearColorFilter();
                setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Logger.log(TAG, "up............");
                setPressed(false);
                // On release, the normal tint comes back only when one is set.
                if (filterColor != -1) {
                    clearColorFilter();
                    setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                }
                break;
        }
        return true;
    }

}
