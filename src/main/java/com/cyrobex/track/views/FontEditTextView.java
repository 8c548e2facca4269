/*
 * An EditText subclass that adds nothing beyond the constructor used for layout inflation;
 * AutoValidationEditText builds on it.
 */
package com.cyrobex.track.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditTextView extends EditText {

    public FontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
