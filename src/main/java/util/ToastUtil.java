// Short messages of the old settings, password, pill and reminder screens, shown through com.dralavia.periodcalendar.utils.ToastHelper (the last argument names the event for the log).
package util;

import android.content.Context;

import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

public class ToastUtil {

    public static void show(WeakReference<? extends Context> context, String message, String tag) {
        ToastHelper.showToast(new WeakReference<Context>(context.get()), message, tag);
    }

    public static void showToast(WeakReference<? extends Context> context, String message, String tag) {
        ToastHelper.showToast(new WeakReference<Context>(context.get()), message, tag);
    }

    public static void show(WeakReference<? extends Context> context, String message) {
        ToastHelper.showToast(new WeakReference<Context>(context.get()), message, "");
    }
}
