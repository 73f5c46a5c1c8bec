// Short messages of the old password screens, shown once through ToastHelper (the last argument names the event for the log).
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ToastUtil {

    public static void showToast(WeakReference<? extends Context> context, String message, String tag) {
        ToastHelper.showToast(new WeakReference<Context>(context.get()), message, tag);
    }

    public static void show(WeakReference<? extends Context> context, String message, String tag) {
        showToast(context, message, tag);
    }
}
