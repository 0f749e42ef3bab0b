package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavorio.remotecontrolcore.ResourceIds;

public class LEDLightView extends View {
    private int height;
    private int width;
    private int radius;

    private Paint borderPaint;
    private Paint fillPaint;
    private Paint glowPaint;

    private boolean selected;

    private int[] gradientColors;
    /**
     * The glow is the solid centre colour out to 60% of the radius, then fades to transparent at
     * the edge.
     */
    private float[] gradientPositions = new float[]{0.6f, 1};
    private RadialGradient gradient;

    private int borderWidth;

    public LEDLightView(Context context) {
        super(context);
        initPaints();
    }

    public LEDLightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LEDLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public LEDLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        gradientColors = new int[]{ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorLedGradientColorCenter),ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorTransparent)};

        //fill circle
        fillPaint = new Paint();
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorLightGray));

        // border
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorGray));
        borderPaint.setShadowLayer(6f, 0f, 6f, ContextCompat.getColor(getContext(), ResourceIds.ColorResources.colorBlack));

        // glow
        glowPaint = new Paint();
        glowPaint.setDither(true);
        glowPaint.setAntiAlias(true);
        // setShader after initialize sizes
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取宽-测量规则的大小
        width = MeasureSpec.getSize(widthMeasureSpec);

        // 获取高-测量规则的大小
        height = MeasureSpec.getSize(heightMeasureSpec);

        // All circles are centred at (radius, radius), using half of the larger measured side.
        radius = (width > height) ? width / 2 : height / 2;
        // The border inset is one twelfth of the diameter. For example, a 120 px view gives radius
        // 60 and borderWidth 10.
        borderWidth = radius * 2 / 12;

        // RadialGradient rejects a radius of 0 or less, so an unmeasured or zero-size view gets no
        // glow shader.
        if (radius > 0) {
            gradient = new RadialGradient(radius, radius,
                    radius, gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP);

            glowPaint.setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A software layer is needed for borderPaint's shadow layer to be drawn on circles under
        // hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
        // The fill radius is half of radius, and the border ring sits borderWidth inside it. With
        // radius 60: fill 30, border 20.
        canvas.drawCircle(radius, radius, radius - radius / 2, fillPaint);
        canvas.drawCircle(radius, radius, radius - radius / 2 - borderWidth, borderPaint);

        if (selected) {
            // The glow covers the full radius and is drawn only in the selected state.
            canvas.drawCircle(radius, radius, radius, glowPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps a local copy of the state for onDraw and redraws at once.
        this.selected = selected;
        invalidate();
    }
}
