package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.backup2.HttpUtil;

/** Plain fetches of the forum card: a page's text and an image. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    /** The body of a GET to the url, or "" when it fails or there is no network. */
    public static String getHttpContent(Context context, String url) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            return "";
        }
        String s = HttpUtil.httpGet(context, url);
        return s == null ? "" : s;
    }

    /** The image at the url, or null for an empty url or a failed download. */
    public static Bitmap getBitmapFromWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return HttpUtil.downloadBitmap(url);
    }
}
