package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Each constructor only forwards to the matching TextView constructor, so creation from XML or
 * code behaves as for TextView.
 */
public class HarmanTextView extends TextView {

    public HarmanTextView(Context context) {
        super(context);
    }

    public HarmanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HarmanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HarmanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
