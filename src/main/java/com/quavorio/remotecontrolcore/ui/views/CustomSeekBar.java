/*
 * A SeekBar subclass that adds no behaviour. Each of its four constructors passes its arguments
 * unchanged to the matching SeekBar constructor, so it can be declared in layouts and works
 * exactly like a plain SeekBar.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar
{
    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBar(Context context,
			AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
}
