// Told when the page in the ad WebView asks to load the ad (LoadAdUtils.start from JavaScript).
package com.dralavia.periodcalendar.utils;

public interface AdLoadListener {
    void onAdLoad();
}
