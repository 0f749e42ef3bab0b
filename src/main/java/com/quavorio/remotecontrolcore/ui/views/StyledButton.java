/*
 * A Button subclass with no behavior of its own; its four constructors pass their arguments
 * straight to Button, for creation in code or inflation from XML with a style.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class StyledButton extends Button {

    public StyledButton(Context context) {

        super(context);
    }

    public StyledButton(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        super(context, attrs, defStyle, defStyleRes);
    }
}
