/*
 * Adds a 10-second load timeout to an ad view. setAdListener stores the listener and builds a
 * runnable that reports a network error to it, loadAd posts that runnable on the main looper, and
 * cancelTimeout removes and discards it. The next loadAd then rebuilds the runnable from the
 * stored listener.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdSize;

public class FanAdView extends NonLeakFacebookAdView {
	private Handler handler;
	private Runnable timeoutRunnable;
	private com.facebook.ads.AdListener adListener;

	public FanAdView (Context context, String placementId, AdSize adSize) {
		super(context, placementId, adSize);
		// Main-looper handler, so the timeout error reaches the listener on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void setAdListener(com.facebook.ads.AdListener adListener) {
		this.adListener = adListener;
		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				if (FanAdView.this.adListener != null) {
					FanAdView.this.adListener.onError(FanAdView.this, com.facebook.ads.AdError.NETWORK_ERROR);
				}
			}
		};
		super.setAdListener(adListener);
	}

	@Override
	public void loadAd() {
		super.loadAd();
		if (timeoutRunnable == null && adListener != null) {
			setAdListener(adListener);
		}
		handler.postDelayed(timeoutRunnable, 10000);
	}

	public void cancelTimeout() {
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}
	}
}
