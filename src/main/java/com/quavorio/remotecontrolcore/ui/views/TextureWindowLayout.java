/*
 * Paints a panel background: a rounded rectangle filled with a radial gradient, light at the top
 * middle and dark toward the edge, outlined with a thin gray stroke. The view's normal drawing
 * goes on top. onMeasure builds both paints from the measured size, and draw uses them before
 * handing over to View.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavorio.remotecontrolcore.ResourceIds;

/**
 * @Title: TextureWindowLayout
 * @Description: (Custom Remote Control UI window)
 */
public class TextureWindowLayout extends View {

    /**
     * Created in onMeasure, so both paints exist only once the view has been measured.
     */
    private Paint fillPaint;
    private Paint strokePaint;

    private int colorDark;
    private int colorLight;
    private int colorEdge;
    /**
     * In pixels, not density-independent units.
     */
    private int cornerRadius = 25;//corner radius

    public TextureWindowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public TextureWindowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    public TextureWindowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initColors(context);
    }

    public TextureWindowLayout(Context context){
        this(context, null);
        initColors(context);
    }

    private void initColors(Context context) {
        colorDark = ContextCompat.getColor(context, ResourceIds.ColorResources.colorWindowGradientDark);
        colorLight = ContextCompat.getColor(context, ResourceIds.ColorResources.colorWindowGradientLight);
        colorEdge = ContextCompat.getColor(context, ResourceIds.ColorResources.colorWindowGradientDark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorGray));

        // The gradient radius is the smaller of half the width and the height: 600 by 200 gives
        // 200, and 400 by 500 also gives 200. A radius of zero or less skips the shader and leaves
        // a plain fill paint.
        int gradientRadius = width / 2 > height ? height : width / 2;
        if (gradientRadius > 0) {
            RadialGradient rgd = new RadialGradient(width / 2, 0, gradientRadius, new int[]{colorLight, colorEdge}, new float[]{0, 1f}, Shader.TileMode.CLAMP);
            fillPaint.setDither(true);
            fillPaint.setShader(rgd);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void draw(Canvas canvas) {
        // Both shapes cover the whole canvas with the same corners; since no stroke width is set,
        // the outline is a hairline.
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        // Called last so the panel sits behind the standard drawing of this view.
        super.draw(canvas);
    }
}
