/*
 * Shows short toasts on the main thread and suppresses a repeat of the same message within two
 * seconds of the last toast; lastMessage and lastShownTime are static and shared by all callers.
 */
package app.backup2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHelper {
	private static long lastShownTime;
	private static String lastMessage;

	private static void showToast(final WeakReference<Context> contextWeakReference, String message) {
		lastShownTime = System.currentTimeMillis();
		lastMessage = message;
		Toast.makeText((Context)contextWeakReference.get(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastOnce(WeakReference<Context> contextWeakReference, final String message, String title) {
		// A different message always shows; the same one shows again only after more than 2000 ms.
		if(!message.equals(lastMessage) ||
				System.currentTimeMillis() - lastShownTime > 2000L) {
			// Off the main thread the toast is posted to the main looper, and the timestamp is set
			// when it actually shows.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				showToast(contextWeakReference, message);
			} else {
				(new Handler(Looper.getMainLooper())).post(new Runnable() {
					@Override
					public void run() {
						ToastHelper.showToast(contextWeakReference, message);
					}
				});
			}

		}
	}
}
