/*
 * Sorts an uncaught exception by its class name, message, stack frames and thread name, and
 * records flags for it. Ad and WebView cases save error code 1 through AdPrefs, resource or
 * inflation failures switch back to the built-in skin, and the job-scheduler case sets a setting
 * and clears the JobHelper cache. The exception then goes to the handler that was the default when
 * this object was built, so all recording happens before that handler, which may end the process.
 */
package app.backup2;

import android.content.Context;

import app.remoteconfig.AppSettings;
import app.theme.ThemeResources;
import app.alarm.JobHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context;
        // Captures whichever handler is current at construction, so this object must be built
        // before it is installed as the default; built afterwards, it would capture itself and
        // call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean frameworkError = false;
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        // Comparing exact class names means subclasses of the listed exceptions skip these
        // branches and reach only the class-independent checks further down.
        String exceptionClass = e.getClass().getName() + "";
        // Crashes coming from ad or WebView code record an ad error
        if (exceptionClass.equals("java.lang.NullPointerException") || exceptionClass.equals("java.lang.IllegalArgumentException")) {
            // Every frame is checked and each match saves the same code again, so several matching
            // frames have the same effect as one.
            for(StackTraceElement stackTraceElement:stackTraceElements) {
                String className = stackTraceElement.getClassName() +"";
                if (className.contains("zo") && stackTraceElement.getMethodName().equals("a") && stackTraceElement.getLineNumber() == 172) {
                    AdPrefs.saveAdErrorCode(context, 1);
                }
                if (className.contains("android.webkit.WebViewClassic")) {
                    AdPrefs.saveAdErrorCode(context, 1);
                }
                if (className.contains("com.google.android.gms.ads")) {
                    AdPrefs.saveAdErrorCode(context, 1);
                }
                if (className.contains("com.android.webview.chromium")) {
                    AdPrefs.saveAdErrorCode(context, 1);
                }
            }
        }  else if (exceptionClass.equals("java.lang.SecurityException")) {
            // Concatenating with "" turns a null message into the text "null", so contains never
            // throws here or in the later message checks.
            String message = e.getMessage()+"";
            if (message.contains("READ_GSERVICES")) {
                AdPrefs.saveAdErrorCode(context, 1);
            }
        }  else if (exceptionClass.equals("java.lang.RuntimeException")) {
            String message = e.getMessage() + "";
            if (message.contains("android.view.InflateException") || message.contains("android.content.res.Resources$NotFoundException")) {
                frameworkError = true;
            }
        } else if (exceptionClass.equals("android.content.res.Resources$NotFoundException") || exceptionClass.equals("android.view.InflateException")) {
            frameworkError = true;
        }
        if (("" + e.getMessage()).contains("Cannot load WebView")) {
            AdPrefs.saveAdErrorCode(context, 1);
        }

        // Resource and inflation failures remember the current skin and switch to the built-in one
        if (frameworkError) {
            if (!ThemeResources.isDefaultTheme(context)) {
                // The active skin package is saved as the last theme before the switch overwrites
                // it; nothing changes when the default skin is already in use.
                AppSettings.setLastTheme(context, ThemeResources.getThemePackage(context));
                ThemeResources.setTheme(context, "com.dralavia.periodcalendar.skin.new.main");
            }
        }
        if (t.getName() != null && t.getName().contains("AdWorker")) {
            AdPrefs.saveAdErrorCode(context, 1);
        }
        if (("" + e.getMessage()).contains("com.android.server.job.controllers.JobStatus.getUid()")) {
            AppSettings.setJobSchedulerFailed(context, true);
            JobHelper.getInstance().resetCache();
        }
        // Runs last so every flag above is written before the usual crash handling takes over.
        defaultHandler.uncaughtException(t, e);
    }
}
