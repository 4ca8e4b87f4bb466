/*
 * A Button built from layout XML, passing its attributes straight to the platform Button.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomFontButtonView extends Button {

    public CustomFontButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
