/*
 * Draws a round button from two preloaded bitmaps, normal and selected, with an optional centered
 * icon and title, plus a blurred glow behind it while pressed. All drawing is offset by glowRadius
 * on both axes, which leaves room for the glow around the bitmap. initPaints loads the bitmaps and
 * computes the title baseline once. setIcon and setTitle decode resources into fields that onDraw
 * reads, and touch events toggle highlighted and request a redraw.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavorio.remotecontrolcore.ResourceIds.DrawableResources;

public class HighlightIconView extends View {

    private Paint glowPaint, textPaint;
    private Bitmap icon = null;
    private String title = null;
    private int glowRadius = 75;
    private boolean highlighted = false;
    private Bitmap normalBitmap = null, selectedBitmap = null;
    private int glowColor = Color.parseColor("#357384");
    /**
     * Baseline of the title, computed once in initPaints and shared by both text sizes in onDraw.
     */
    private int titleY = 0;

    public static final int TITLE_SIZE_SELECTED = 42;
    public static final int TITLE_SIZE_NORMAL = 37;

    public HighlightIconView(Context context) {

        super(context);
        initPaints();
    }

    public HighlightIconView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPaints();
    }

    public HighlightIconView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initPaints();
    }

    public boolean isHighlighted() {

        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {

        this.highlighted = highlighted;
    }

    /**
     * Decodes on each call. onDraw uses the result at the next redraw, which this method does not
     * request.
     */
    public void setIcon(int resource) {

        icon = BitmapFactory.decodeResource(getResources(), resource);
    }

    public void setTitle(int resource) {

        title = getResources().getString(resource);
    }

    private void initPaints() {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        glowPaint = new Paint();
        glowPaint.setColor(glowColor);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER);
        glowPaint.setMaskFilter(blurMaskFilter);

        normalBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableResources.button_normal);
        selectedBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableResources.button_selected);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // During construction highlighted is still false, so this sets TITLE_SIZE_NORMAL; onDraw
        // sets the size again on every draw.
        textPaint.setTextSize(highlighted ? TITLE_SIZE_SELECTED : TITLE_SIZE_NORMAL);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centers the text vertically on the selected bitmap. top is negative and bottom positive,
        // so subtracting their halves places the glyph box's middle at the bitmap's middle. A 200
        // px bitmap with top -40 and bottom 10 gives 75 + 100 + 20 - 5 = 190.
        titleY = (int) (glowRadius + selectedBitmap.getHeight() / 2 - metrics.top / 2 - metrics.bottom / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The glow circle is centered on the selected bitmap, shifted by glowRadius, with a radius
        // of half the bitmap width.
        if (highlighted)
            canvas.drawCircle(selectedBitmap.getWidth() / 2 + glowRadius,
                    selectedBitmap.getHeight() / 2 + glowRadius, selectedBitmap.getWidth() / 2,
                    glowPaint);

        if (highlighted)
            canvas.drawBitmap(selectedBitmap, glowRadius, glowRadius, textPaint);
        else
            canvas.drawBitmap(normalBitmap, glowRadius, glowRadius, textPaint);

        // The icon is centered on the background bitmap being drawn. With a 200 px bitmap and a 60
        // px icon, its left edge is at 100 - 30 + 75 = 145.
        if (icon != null) {
            if (highlighted)
                canvas.drawBitmap(icon,
                        selectedBitmap.getWidth() / 2 - icon.getWidth() / 2 + glowRadius,
                        selectedBitmap.getHeight() / 2 - icon.getHeight() / 2 + glowRadius,
                        textPaint);
            else
                canvas.drawBitmap(icon,
                        normalBitmap.getWidth() / 2 - icon.getWidth() / 2 + glowRadius,
                        normalBitmap.getHeight() / 2 - icon.getHeight() / 2 + glowRadius, textPaint);
        }

        // Both branches center the title on the selected bitmap's width and use titleY; only the
        // text size differs.
        if (title != null) {
            if (highlighted) {
                textPaint.setTextSize(TITLE_SIZE_SELECTED);
                canvas.drawText(title, glowRadius + selectedBitmap.getWidth() / 2, titleY, textPaint);
            } else {
                textPaint.setTextSize(TITLE_SIZE_NORMAL);
                canvas.drawText(title, glowRadius + selectedBitmap.getWidth() / 2, titleY, textPaint);
            }

        }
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
        // Returning true claims the whole gesture, so MOVE and UP reach this view after DOWN.
        return true;
    }
}
