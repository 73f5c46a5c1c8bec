// Short messages of the first-run PIN page (utils.ToastHelper); the tag names the event for the log.
package tools;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ToastUtils {

    public static void show(WeakReference<? extends Context> context, String message, String tag) {
        com.dralavia.periodcalendar.utils.ToastHelper.show(context, message, tag);
    }
}
