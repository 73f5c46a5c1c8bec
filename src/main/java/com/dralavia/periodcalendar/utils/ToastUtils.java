// Short messages of the old settings screens, shown through com.dralavia.periodcalendar.utils.ToastHelper (the last argument names the event for the log).
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

public class ToastUtils {

    public static void show(WeakReference<? extends Context> context, String message, String tag) {
        ToastHelper.showToast(new WeakReference<Context>(context.get()), message, tag);
    }

    public static void showToast(WeakReference<? extends Context> context, String message, String tag) {
        ToastHelper.showToast(new WeakReference<Context>(context.get()), message, tag);
    }
}
