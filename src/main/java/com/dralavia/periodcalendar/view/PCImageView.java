/*
 * Image view that draws as AppCompatImageView does, but any Exception thrown while drawing is
 * reported and printed instead of propagating.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

public class PCImageView extends AppCompatImageView {

    public PCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // Only a fixed message is reported; the exception's details reach just the printed
            // stack trace.
            ErrorReporter.getInstance().reportMessage(getContext(), "PCImageView Exception");
            e.printStackTrace();
        }
    }
}
