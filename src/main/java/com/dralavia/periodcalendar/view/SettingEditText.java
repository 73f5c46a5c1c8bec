/*
 * An EditText that, when Back is released before the input method handles it, drops focus and
 * passes it to the view set by setNextFocus, if any.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class SettingEditText extends EditText {
    private View nextFocusView;

    public SettingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            if (nextFocusView != null) {
                nextFocusView.requestFocus();
            }
        }

        // The event is still passed on, so the default Back handling, such as hiding the keyboard,
        // proceeds as usual.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setNextFocus(View view) {
        nextFocusView = view;
    }
}
