/*
 * Mutable holder that BaiduNativeLoader fills in and its release method clears.
 */
package com.dralavia.periodcalendar.ads.nativead2;

import android.graphics.Bitmap;

import com.duapps.ad.f;

public class NativeAdData {

    public f ad;
    public Bitmap icon;
    public Bitmap cover;
}
