/*
 * A TextView that forces bold by reapplying whatever typeface the layout attributes set, with the
 * BOLD style.
 */
package com.cyrobex.track.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontBoldTextView extends TextView {

    public FontBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
