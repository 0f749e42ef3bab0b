package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LightView extends View {

    public static final int LARGE_TEXT_SIZE = 42; // 大字号
    public static final int SMALL_TEXT_SIZE = 37; // 小字号

    /**
     * Tolerance is in px. With radius 300, a touch counts as near the ring between 280 and 320 px
     * from the centre.
     */
    public static int HIT_TOLERANCE = 20; // 触摸点到圆环的距离容差
    private Paint textPaint;
    private Paint ringPaint; // 圆环绘制
    private Bitmap bitmap = null;
    private String text = null;
    private int radius = 300; // 圆环半径
    private int baseRadius = 250;
    private int knobRadius = 30;
    private boolean useLargeText = false;
    private Bitmap thumbBitmap = null;
    private Bitmap ringBitmap = null;
    private int ringColor = Color.parseColor("#357384"); // 圆环颜色
    private int progress = 0;
    private float knobX = 0;
    /**
     * radius is declared above, so it is already 300 here. The knob starts at the top of the ring,
     * relative to the centre.
     */
    private float knobY = -radius;

    public LightView(Context context) {
        super(context);
        initPaints();
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ringPaint = new Paint();
        // setup paint attributes
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // useLargeText is still false here, so the text size is always SMALL_TEXT_SIZE.
        textPaint.setTextSize(useLargeText ? LARGE_TEXT_SIZE : SMALL_TEXT_SIZE);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // After this translate, (0, 0) is the view centre, and knobX/knobY are drawn relative to
        // it.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.drawCircle(0, 0, radius, ringPaint);
        canvas.drawCircle(knobX, knobY, 20, ringPaint);
        canvas.restore();
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 注意，这里的length单位为px
        int width = measureSize(600, widthMeasureSpec);
        int height = measureSize(600, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 分别计算控件宽高值，这里暂时不特殊设置，只处理默认情况
     *
     * @param preferred   首选预设的宽度或高度
     * @param measureSpec measureSpec
     * @return 测量后的尺寸
     */
    private int measureSize(int preferred, int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size;
        // Only EXACTLY is honoured. Both wrap_content and UNSPECIFIED get 600 px, whatever the
        // parent allows.
        if (specMode == MeasureSpec.EXACTLY) {//明确指定了
            size = specSize;
        } else {// 未指定，给出默认值
            size = preferred;
        }
        return size;
    }

    private double distanceFromCenter(float x, float y) {
        float xDif = x - getWidth() / 2;
        float yDif = y - getHeight() / 2;

        return Math.sqrt(Math.pow(xDif, 2) + Math.pow(yDif, 2));
    }

    private boolean isNearRing(float x, float y) {
        return Math.abs(distanceFromCenter(x, y) - radius) < HIT_TOLERANCE;
    }

    private int angleFromCenter(float x, float y) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        return calculateAngle(centerX, centerY, x, y);
    }

    public double angleBetween(float startX, float startY, float endX, float endY) {
        double angle = 0;
        float x = Math.abs(endX - startX);
        float y = Math.abs(endY - startY);
        // The absolute values confine the result to 0..90 degrees, losing the quadrant. Float
        // division gives 90 when x is 0 and NaN when both are 0, with no exception.
        angle = (Math.atan(y / x) / Math.PI) * 180;

        return angle;
    }

    public int calculateAngle(float centerX, float centerY, float targetX, float targetY) {
        double angle = 0;
        // atan2 keeps the quadrant, so the angle spans -180..180, clockwise from the right with y
        // growing downward. A touch exactly on the centre gives 0.
        angle = (Math.atan2(targetY - centerY, targetX - centerX) / Math.PI) * 180;
        return (int) angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isValidTouch(motionEvent)) {
                    double angle = calculateAngle(getWidth() / 2, getHeight() / 2, motionEvent.getX(), motionEvent.getY());
                    knobX = (float) (radius * Math.cos(angle * Math.PI / 180));
                    knobY = (float) (radius * Math.sin(angle * Math.PI / 180));
                    System.out.println("angle = " + angle + " , currentX = " + knobX + ", currentY = " + knobY);
                    invalidate();
                    break;
                }



        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private boolean isValidTouch(MotionEvent motionEvent) {
        return true;
    }
}
