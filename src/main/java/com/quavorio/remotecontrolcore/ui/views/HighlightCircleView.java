/*
 * Draws a glow circle that shows while the view is being touched and goes away on release. Touch
 * events set the highlighted flag and invalidate, and onDraw paints a blurred circle only while
 * that flag is true.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HighlightCircleView extends View {

    private Paint glowPaint, textPaint;
    /**
     * Serves as the circle's center offset, its radius and the blur radius. The circle covers 0 to
     * 150 px on each axis, and the outer blur reaches past that.
     */
    private int glowRadius = 75;
    private boolean highlighted = false;
    private int glowColor = Color.parseColor("#357384");

    public HighlightCircleView(Context context) {

        super(context);
        initPaints();
    }

    public HighlightCircleView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPaints();
    }

    public HighlightCircleView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initPaints();
    }

    public boolean isHighlighted() {

        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {

        // This does not invalidate, so the change appears only at the next redraw.
        this.highlighted = highlighted;
    }

    private void initPaints() {

        // Hardware-accelerated canvases do not draw BlurMaskFilter, so the view renders in a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        glowPaint = new Paint();
        glowPaint.setColor(glowColor);
        // OUTER blur paints only the glow outside the circle's edge and leaves its inside
        // unfilled.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER);
        glowPaint.setMaskFilter(blurMaskFilter);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (highlighted)
            canvas.drawCircle(glowRadius, glowRadius, glowRadius, glowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                highlighted = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                highlighted = false;
                invalidate();
                break;
        }
        // Returning true for every action claims the gesture, so MOVE, UP and CANCEL keep arriving
        // after DOWN.
        return true;
    }
}
