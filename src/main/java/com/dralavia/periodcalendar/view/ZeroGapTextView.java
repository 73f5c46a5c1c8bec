// A TextView without the extra font padding above and below its text, with a settable left icon.
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ZeroGapTextView extends AppCompatTextView {

    public ZeroGapTextView(Context context) {
        this(context, null);
    }

    public ZeroGapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }

    /** The icon left of the text; null removes it. */
    public void setDrawableLeft(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
