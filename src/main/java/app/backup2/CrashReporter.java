/*
 * Turns exceptions into text, routes them to a Handler as numbered messages, asks the user through
 * a dialog whether to send a bug report, and sends crash text by mail intent. reportError posts
 * message 128 for a full disk, or message 127 carrying the stack-trace text. The dialog's buttons
 * post message 126 for database errors or mail the log directly. The shared flag
 * AppSettings.getInstance().needsRefresh makes reportError drop further errors while a report
 * dialog is pending and after a full-disk error.
 */
package app.backup2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import app.core.AppSettings;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import dialog.ThemedAlertDialog;

public class CrashReporter{

    //exception工具类
    private static String stackTraceToString(Exception context) {
        // The first line holds the class name and message, followed by one "at
        // Class.method(File:line)" line per stack frame; a null message prints as null.
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stackArray = context.getStackTrace();
        sb.append(context.getClass().getName() + ":" + context.getMessage());
        sb.append("\n");
        for (StackTraceElement element : stackArray) {
            sb.append("at " + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n");
        }
        return "" + sb.toString();
    }

    //发送log
    public static void sendCrashLog(Context context, String exception) {
        StringBuffer sb = new StringBuffer();
        // The mail body holds the device details first, then the exception text.
        sb.append(DeviceInfo.getInstance(context));
        sb.append("\n");
        sb.append(exception);
        sb.append("\n");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crashlog@support.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Period Calendar Crash Log V" + "1.746.294.GP");
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            // When AppUtil reports the mail app as installed, the intent is pinned to its package.
            if (AppUtil.isGmailInstalled(context)) {
                intent.setPackage("com.google.android.gm");
            }
            // NEW_TASK is set because context may be a non-Activity Context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            // If the pinned package cannot take the intent, the same intent is sent again without
            // a package so any app can handle it, and the failure is recorded.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crashlog@support.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Period Calendar Crash Log V" + "1.746.294.GP");
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            app.log.CrashReporter.getInstance().recordException2(context, ex);
        }

        EventReporter.getInstance().reportEvent(context, "数据库异常", "点击发送log", "");
        AppSettings.getInstance().loaded = true;
    }

    private static boolean isDatabaseError(String exception) {
        // Matches only below API level R (Android 11), and only when the text contains one of the
        // listed database messages.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                (exception.contains("unsupported file format")
                || exception.contains("database disk image is malformed")
                || exception.contains("file is encrypted or is not a database")
                || exception.contains("unable to open database file")
                || exception.contains("Could not open"));
    }

    public static void reportError(BaseActivity context, Handler handler, Exception exception) {
        // Does nothing without a handler or when the activity is not running.
        if (handler != null && context.isRunning) {
            if (AppSettings.getInstance().needsRefresh) {
                return;
            }
            // Prefixing with "" turns a null message into "null", so contains cannot throw.
            if (("" + exception.getMessage()).contains("database or disk is full")) {
                AppSettings.getInstance().needsRefresh = true;
                AppSettings.getInstance().passcodeSet = true;
                handler.sendEmptyMessage(128);
                return;
            }
            Message m = Message.obtain();
            m.what = 127;
            m.obj = stackTraceToString(exception);
            handler.sendMessage(m);
        }
    }

    /**
     * needsRefresh is set before the dialog is shown, so reportError ignores errors while it is
     * up. Only the send button and cancel clear it. If building the dialog fails, it is cleared.
     */
    public static void showBugReportDialog(Handler handler, Activity context, String exception) {
        AppSettings.getInstance().needsRefresh = true;
        try {
            EventReporter.getInstance().reportEvent(context, "数据库异常", "提示发送bug report", "");
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle((context.getString(R.string.bug_dialog_title)));
            builder.setMessage(context.getString(R.string.bug_dialog_content));
            builder.setPositiveButton(context.getString(R.string.send), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppSettings.getInstance().needsRefresh = false;
                    // For database errors the decision goes back to the handler as message 126,
                    // with the text and doSendLog true; other errors are mailed at once.
                    if (isDatabaseError(exception)) {
                        Message m = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("exception", exception);
                        bundle.putBoolean("doSendLog", true);
                        m.setData(bundle);

                        m.what = 126;
                        handler.sendMessage(m);
                    } else {
                        sendCrashLog(context, exception);
                    }
                    dialog.dismiss();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppSettings.getInstance().needsRefresh = false;
                    // Cancelling posts message 126 with doSendLog false for database errors only;
                    // other errors are dropped.
                    if (isDatabaseError(exception)) {
                        Message m = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("exception", exception);
                        bundle.putBoolean("doSendLog", false);
                        m.setData(bundle);
                        m.what = 126;
                        handler.sendMessage(m);
                    }
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            AppSettings.getInstance().needsRefresh = false;
            app.log.CrashReporter.getInstance().recordException2(context, e);
        }


    }
}
