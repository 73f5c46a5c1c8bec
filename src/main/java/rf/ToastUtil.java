// Short messages of the pill and reminder screens; shown once through com.dralavia.periodcalendar.utils.ToastHelper (the last argument names the event for the log).
package rf;

import android.content.Context;

import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

public class ToastUtil {

    public static void show(WeakReference<Context> context, String message, String tag) {
        ToastHelper.showToast(context, message, tag);
    }

    public static void showToast(WeakReference<Context> context, String message, String tag) {
        ToastHelper.showToast(context, message, tag);
    }
}
