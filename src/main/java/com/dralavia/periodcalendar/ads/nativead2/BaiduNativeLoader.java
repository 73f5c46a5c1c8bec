/*
 * Loads one ad by placement id, then downloads its images over HTTP before reporting back. load
 * registers a callback on the f object. Its one-argument a override wraps the result in a
 * NativeAdData and hands off to loadIcon, which may chain to loadCover, each on a new thread. The
 * listener and the cover flag sit in instance fields that those threads read, so a second load on
 * the same loader redirects the results of any load still running. onLoaded and onFailed are
 * called from the worker threads, not the calling thread.
 */
package com.dralavia.periodcalendar.ads.nativead2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.ad.a_2;
import com.duapps.ad.c;
import com.duapps.ad.f;
import com.dralavia.periodcalendar.ads.image.BitmapScaler;
import com.dralavia.periodcalendar.utils.AdUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaiduNativeLoader {

    /**
     * Overwritten by every load and read later by the worker threads and by notifyFailed.
     */
    private AdListener listener;
    private boolean showCover;

    public interface AdListener {
        void onLoaded(NativeAdData adData);

        void onFailed();

        void onClicked();
    }

    /**
     * showCover matters only when i() on the loaded object returns a non-empty string. pid is
     * passed straight to the f constructor.
     */
    public void load(final Context context, int pid, boolean showCover, final AdListener adListener) {
        this.listener = adListener;
        this.showCover = showCover;
        AdUtils.initBaiduIfNeeded(context);
        final f ad = new f(context, pid);
        // The two-argument a override reports failure, the one-argument a override starts the
        // image download, and b forwards clicks. Clicks go to the adListener argument directly,
        // not through the field.
        ad.a(new c() {
            @Override
            public void a(f nativeAd, a_2 error) {
                notifyFailed();
                Log.e("Baidu Native", "onAdLoadError " + error.a());
            }

            @Override
            public void a(f nativeAd) {
                // A null object here is handled the same way as a load error.
                if (nativeAd == null) {
                    notifyFailed();
                } else {
                    NativeAdData nativeAdData = new NativeAdData();
                    nativeAdData.ad = nativeAd;
                    loadIcon(context, nativeAdData);
                }
            }

            @Override
            public void b(f nativeAd) {
                if (adListener != null) {
                    adListener.onClicked();
                }
            }
        });
        // c() is called only after the callback has been registered.
        ad.c();
    }

    /**
     * With no listener set, a failure is silently dropped.
     */
    private void notifyFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    private void loadIcon(final Context context, final NativeAdData data) {
        // Network access and decoding run off the calling thread, and each call starts a fresh
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final f ad = data.ad;
                if (ad != null) {
                    InputStream inputStream = null;
                    HttpURLConnection conn = null;
                    try {
                        // The string from h() must parse as a URL. A malformed or null value
                        // throws and ends in onFailed through the catch below.
                        URL url = new URL(ad.h());
                        conn = (HttpURLConnection) url.openConnection();
                        // Waits up to 10 s to connect and 30 s for each read, so a stalled server
                        // leads to onFailed instead of blocking indefinitely.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(30000);
                        conn.setRequestMethod("GET");
                        // Only a 200 response is decoded. Any other status, including other 2xx
                        // codes, becomes onFailed.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // decodeStream returns null for data it cannot decode. A null result
                            // and a zero-sized bitmap both count as failure.
                            if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                                data.icon = bitmap;
                                // An empty i() means there is no second image, so the icon alone
                                // completes the load. Otherwise the cover is fetched only if
                                // showCover is set.
                                if (TextUtils.isEmpty(ad.i())) {
                                    if (listener != null) {
                                        listener.onLoaded(data);
                                    } else {
                                        notifyFailed();
                                    }
                                } else {
                                    if (showCover) {
                                        // loadCover reports the final result itself, so this
                                        // thread sends nothing more on this path.
                                        loadCover(context, data);
                                    } else {
                                        if (listener != null) {
                                            listener.onLoaded(data);
                                        } else {
                                            notifyFailed();
                                        }
                                    }
                                }
                                Log.e("Ads", "native icon bitmap load success");
                            } else {
                                notifyFailed();
                            }
                        } else {
                            notifyFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailed();
                    } catch (Error e) {
                        // Errors are caught as well, so an OutOfMemoryError while decoding a large
                        // image, for example, turns into onFailed instead of ending the thread
                        // with an uncaught error.
                        e.printStackTrace();
                        notifyFailed();
                    } finally {
                        // Cleanup runs on every path. A failure to close is only printed and does
                        // not trigger a second callback.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    notifyFailed();
                }
            }
        }).start();
    }

    private void loadCover(final Context context, final NativeAdData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    if (data.ad != null) {
                        InputStream inputStream = null;
                        HttpURLConnection conn = null;
                        try {
                            URL url = new URL(data.ad.i());
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setConnectTimeout(10000);
                            conn.setReadTimeout(30000);
                            conn.setRequestMethod("GET");
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                inputStream = conn.getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                                    if (data != null) {
                                        int width = context.getResources().getDisplayMetrics().widthPixels;
                                        // The factor fits the image to the display width. A
                                        // 540-pixel-wide image on a 1080-pixel display gives 2.0,
                                        // and a 2160-pixel one gives 0.5. The same factor is
                                        // passed for both axes.
                                        float scale = 1.0f * width / bitmap.getWidth();
                                        data.cover = BitmapScaler.scale(bitmap, scale, scale);
                                        // Success needs a usable cover and a set listener. A null
                                        // or recycled scaled result becomes onFailed.
                                        if (data.cover != null && !data.cover.isRecycled() && listener != null) {
                                            listener.onLoaded(data);
                                            Log.e("Ads", "native cover bitmap load success");
                                        } else {
                                            notifyFailed();
                                        }
                                    } else {
                                        notifyFailed();
                                    }
                                } else {
                                    notifyFailed();
                                }
                            } else {
                                notifyFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyFailed();
                        } catch (Error e) {
                            e.printStackTrace();
                            notifyFailed();
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        notifyFailed();
                    }
                } else {
                    notifyFailed();
                }
            }
        }).start();
    }

    /**
     * Recycles any bitmaps still live, calls e() then d() on the ad object, and nulls all three
     * fields, so the same NativeAdData must not be displayed afterwards. A second call, or a call
     * with null, does nothing further.
     */
    public void release(NativeAdData nativeAdData) {
        if (nativeAdData != null) {
            if (nativeAdData.icon != null && !nativeAdData.icon.isRecycled()) {
                nativeAdData.icon.recycle();
                nativeAdData.icon = null;
            }
            if (nativeAdData.cover != null && !nativeAdData.cover.isRecycled()) {
                nativeAdData.cover.recycle();
                nativeAdData.cover = null;
            }
            if (nativeAdData.ad != null) {
                nativeAdData.ad.e();
                nativeAdData.ad.d();
                nativeAdData.ad = null;
            }
        }
    }
}
