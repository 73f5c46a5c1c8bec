/*
 * Records an uncaught exception, sets persistent flags that turn off or change features tied to
 * the failing code, and then hands the exception on to the handler that was the default when this
 * one was built. It matches the exception class name, message, stack frames and thread name. Each
 * match writes through AdUtils, AppSettings, AdConfig, ThemeHelper or AnalyticsTracker. The crash
 * count is saved first, before any of the lookups that follow.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.config.AdConfig;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.notification.NotificationJobScheduler;
import com.dralavia.periodcalendar.service.LogService;
import com.dralavia.periodcalendar.theme.ThemeHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
		this.context = context;
		// Captured at construction; the last step passes every crash on to it, so the usual crash
		// handling still runs after the flags are written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		int anr_tracker = AnrStepStore.getAnrTracker(context);
		// The counter jumps to 1000 on the first crash and then counts up: 0 becomes 1000 and 1000
		// becomes 1001. Any value from 1 to 999 also resets to 1000.
		AnrStepStore.setAnrTracker(context, anr_tracker >= 1000 ? anr_tracker + 1 : 1000);
		StackTraceElement[] st = ex.getStackTrace();
		String mMessage = EventTracker.getInstance().formatThrowable(context, ex, true);
		// The logged count is the old stored value plus one, so a first crash logs "ErrorCount: 1"
		// while 1000 is saved.
		EventTracker.getInstance().writeLog(context, mMessage + "\nErrorCount: " + (anr_tracker+1), false);
		String message = "";
		// message holds the exact class name, which the branches below compare with equals, so a
		// subclass of these exceptions matches none of them.
		if (ex.getClass() != null) {
			message = message + ex.getClass().getName();
		}
		boolean webViewNullException = false;
		if (message.equals("java.lang.NullPointerException") ||
				message.equals("java.lang.IllegalArgumentException")) {
			for (StackTraceElement element : st) {
				String className = element.getClassName() + "";
				if (className.contains("zo")) {
					String methodName = element.getMethodName();
					int lineNumber = element.getLineNumber();
					if (methodName.equals("a") && lineNumber == 172) {
						AdUtils.saveAdErrorCode(context, 1);
					}
				}
				if (className.contains("android.webkit.WebViewClassic")) {
					AdUtils.saveAdErrorCode(context, 1);
				}
				if (className.contains("com.google.android.gms.ads")) {
					AdUtils.saveAdErrorCode(context, 1);
				}
				if (className.contains("com.android.webview.chromium")) {
					AdUtils.saveAdErrorCode(context, 1);
				}
			}

		} else if (message.equals("java.lang.SecurityException")) {
			// Appending "" turns a null message into "null", so contains cannot throw; the same
			// holds for every message check below.
			if ((ex.getMessage() + "").contains("READ_GSERVICES")) {
				AdUtils.saveAdErrorCode(context, 1);
			}
			for (StackTraceElement sts : st) {
				if ((sts.getClassName() + "").contains("com.google.android.gms.analytics")) {
					AnalyticsTracker.getInstance().setGaError(context, true);
				}
			}
		} else if (message.equals("java.lang.RuntimeException")) {
			if ((ex.getMessage() + "").contains("android.view.InflateException")
					|| (ex.getMessage() + "").contains("android.content.res.Resources$NotFoundException")
					) {
				// Layout inflation and missing resource failures, whether direct or wrapped in a
				// RuntimeException, mark the theme for reset below.
				webViewNullException = true;
			}
		} else if (message.equals("android.content.res.Resources$NotFoundException")) {
			webViewNullException = true;
		} else if (message.equals("android.view.InflateException")) {
			webViewNullException = true;
		} else if (message.equals("java.lang.SecurityException")) {
			for (StackTraceElement sts : st) {
				String className = sts.getClassName() + "";
				if (className.contains("com.google.android.gms.analytics")) {
					AnalyticsTracker.getInstance().setGaError(context, true);
				}
			}
		}
		if ((ex.getMessage() + "").contains("Cannot load WebView")) {
			AdUtils.saveAdErrorCode(context, 1);
		}

		if (webViewNullException) {
			// The current theme package name is kept as the error theme and then reset to the
			// empty string.
			if (!ThemeHelper.getThemePackageName(context).equals("")) {
				AppSettings.setErrorThemePackageName(context, ThemeHelper.getThemePackageName(context));
				ThemeHelper.setThemePackageName(context, "");
			}
		}
		// A crash on a thread whose name contains "AdWorker" sets the ad error code, whatever the
		// exception.
		if (thread.getName() != null && thread.getName().contains("AdWorker")) {
			AdUtils.saveAdErrorCode(context, 1);
		}
		for (StackTraceElement element : st) {
			String className = element.getClassName() + "";
			if (className.contains("com.crashlytics.android")
					|| className.contains("io.fabric.sdk.android")) {
				// Frames from a crash reporting SDK set its use flag to -1, and frames from the ad
				// SDK package switch that SDK off.
				AdConfig.setUseC(context, -1);
			}
			if(className.contains("mobvista")){
				AppSettings.setMobvistaEnabled(context, false);
			}
		}
		// A job scheduler failure sets a flag, clears the job scheduler cache and tries to start
		// LogService. Both Exception and Error from startService are caught, so the default
		// handler below still runs.
		if ((ex.getMessage() + "").contains("com.android.server.job.controllers.JobStatus.getUid()")) {
			AppSettings.setJobStatusError(context, true);
			NotificationJobScheduler.getInstance().resetCache();
			try {
				Intent intent = new Intent(context, LogService.class);
				context.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error e){
                e.printStackTrace();
            }
		}
		// Must stay last so that every flag is committed before the default handler runs, which
		// usually ends the process.
		defaultHandler.uncaughtException(thread, ex);
	}

}
