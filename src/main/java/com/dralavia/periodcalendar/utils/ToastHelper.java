/*
 * Shows short toasts through one shared Toast, which is created from the application context on
 * the first call and reused afterwards. Later calls show it again with the same text, or first
 * change the text when the message differs. The static fields are shared by all callers without
 * locking, so calls should stay on one thread.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.view.InflateException;
import android.widget.Toast;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

import java.lang.ref.WeakReference;

public class ToastHelper {

    protected static Toast currentToast = null;
    protected static Toast backupToast = null;


    private static String lastMessage;
    private static long lastShownTime = 0;
    private static long nowTime = 0;


    public static void showToast(WeakReference<Context> weakContext, String mMessage, String mTag){
        Context mContext = weakContext.get();
        if(currentToast == null){
            if(mContext != null){
                try {
                    // The application context keeps the cached toast from holding a reference to a
                    // screen.
                    currentToast = Toast.makeText(mContext.getApplicationContext(), mMessage, Toast.LENGTH_SHORT);
                    currentToast.show();
                } catch (InflateException e) {
                    ErrorReporter.getInstance().report(mContext, e);
                }
                lastShownTime = System.currentTimeMillis();

            }

        } else{ // currentToast != null
            nowTime = System.currentTimeMillis();
            // The same text just shows the toast again, while new text is set on the existing
            // toast instead of making another.
            if (mMessage.equals(lastMessage)) {
                if (nowTime - lastShownTime > 0) {
                    currentToast.show();
                }
            } else {
                lastMessage = mMessage;
                currentToast.setText(mMessage);
                currentToast.show();
            }
        }
        lastShownTime = nowTime;
    }

    /** showToast for a screen held weakly. */
    public static void show(WeakReference<? extends Context> weakContext, String message, String tag) {
        // The outer reference is read once here and wrapped again. If the screen is already
        // collected, the context is null, and only an existing toast can still be shown.
        showToast(new WeakReference<Context>(weakContext.get()), message, tag);
    }
}
