/*
 * Image button that selects an optional indicator view while pressed and, on every draw, sets the
 * selector background and centres the image without scaling.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.ResourceIds;

/**
 * @Title: RemoteControlOperatingImageView
 * @Description: (Update button background color when down/up)
 */


public class RemoteControlOperatingImageView extends ImageView {

    /**
     * View whose selected state follows presses; null leaves only the image's own state.
     */
    private View indicatorView;

    public RemoteControlOperatingImageView(Context context) {
        super(context);
    }

    public RemoteControlOperatingImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteControlOperatingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteControlOperatingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applied on every draw after the image is drawn, so a background or scale type set
        // elsewhere is replaced at the next draw; CENTER keeps the image at its own size, cropped
        // if larger than the view.
        setBackgroundResource(ResourceIds.BackgroundResources.standby_button_selector);
        setScaleType(ScaleType.CENTER);
    }

    /**
     * Replacing the indicator does not clear the selected state of the previous one.
     */
    public void setIndicatorView(View view) {
        this.indicatorView = view;
    }

    /**
     * Selects the indicator on press and clears it on release, cancel or an outside touch. Every
     * event is still passed to ImageView handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (indicatorView != null) indicatorView.setSelected(true);
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (indicatorView != null) indicatorView.setSelected(false);
                return super.onTouchEvent(event);

            default:
                return super.onTouchEvent(event);
        }
    }
}
