/*
 * A TextView subclass with only the constructor used for layout inflation, so it behaves like a
 * plain TextView.
 */
package com.cyrobex.track.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
