/*
 * An EditText built from layout XML, passing its attributes straight to the platform EditText.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomFontEditTextView extends EditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
