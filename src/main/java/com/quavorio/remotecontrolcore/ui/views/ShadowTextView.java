/*
 * A test drawing view. It draws two fixed text strings, a red circle and a bitmap resource, each
 * with its own colour and shadow. Nothing is measured or laid out; every item is drawn at
 * hard-coded canvas coordinates.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavorio.remotecontrolcore.ResourceIds;

class ShadowTextView extends View {

	public ShadowTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShadowTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Switches to a software layer because shadows on shapes and bitmaps are not drawn by
		// hardware rendering on many Android versions.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		Paint paint = new Paint(); // 画笔
		paint.setColor(Color.YELLOW);
		// Arguments are blur radius, x offset, y offset and shadow colour.
		paint.setShadowLayer(5, 3, 3, 0xFFFF00FF);
		canvas.drawText("我很爱你", 20, 40, paint);

		Paint paint2 = new Paint(); // 画笔
		paint2.setColor(Color.GREEN);
		paint2.setShadowLayer(10, 5, 2, 0xFFFFFF00);
		canvas.drawText("你真傻", 20, 60, paint2);

		Paint paint3 = new Paint(); // 画笔
        paint3.setColor(Color.RED);
        paint3.setShadowLayer(30, 5, 2, 0xFF00FF00);
        canvas.drawCircle(400, 400, 300, paint3);
        // Decodes the bitmap again on every draw and places it at the top-left corner, using the
        // red paint so that it gets the same shadow.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableResources.knob), 0, 0, paint3);
        
        Paint paint4 = new Paint();
        paint4.setShadowLayer(5, 8, 7, Color.DKGRAY);
	}
}
