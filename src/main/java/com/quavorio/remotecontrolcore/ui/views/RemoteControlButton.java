/*
 * Text button that mirrors its press state onto an optional indicator view and, on every draw,
 * restyles itself as centred white text on a selector background.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavorio.remotecontrolcore.ResourceIds;

/**
 * @Title: RemoteControlButton
 * @Description: (Button)
 */


public class RemoteControlButton extends TextView {

    /**
     * View whose selected state follows presses; when null, only the button itself reacts.
     */
    private View indicatorView;

    public RemoteControlButton(Context context) {
        super(context);
    }

    public RemoteControlButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteControlButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteControlButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applied on every draw after the text is drawn, so a background, gravity or text colour
        // set from elsewhere lasts only until the next draw.
        setBackgroundResource(ResourceIds.BackgroundResources.standby_button_selector);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorPureWhite));
    }

    /**
     * Replacing the indicator does not clear the selected state of the previous one.
     */
    public void setIndicatorView(View view) {
        this.indicatorView = view;
    }

    /**
     * Selects the indicator on press and clears it on release, cancel or an outside touch. Every
     * event still goes to TextView handling, so click and pressed state behave as usual.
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
                // ACTION_UP arrives wherever the finger is lifted, so a release off the button
                // also clears the indicator.
                if (indicatorView != null) indicatorView.setSelected(false);
                return super.onTouchEvent(event);

            default:
                return super.onTouchEvent(event);
        }
    }
}
