package com.dralavia.periodcalendar.utils;

import android.webkit.JavascriptInterface;

public class LoadAdUtils {

    private AdLoadListener listener;

    public LoadAdUtils(AdLoadListener listener) {
        this.listener = listener;
    }

    // Invoked from JavaScript in the WebView this object is attached to
    @JavascriptInterface
    public void start() {
        // A null listener makes calls from JavaScript do nothing.
        if (listener != null) {
            // Runs on the WebView's background bridge thread, not the UI thread.
            listener.onAdLoad();
        }
    }

}
