// Dialogs shared by the new-UI edit screens.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class DialogUtil {

    /** Asks whether to save the changes before leaving: discard or save. */
    public static void showExitDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(R.string.save_changes)
                .setNegativeButton(R.string.cancel, discard)
                .setPositiveButton(R.string.save, save)
                .show();
    }

    /** The same question for setting screens: leave without saving, or save. */
    public static void showUnsavedChangesDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        showExitDialog(activity, discard, save);
    }

    /** A message text with a confirm button (the listener) and Cancel. */
    public static void showConfirmDialog(Activity activity, String message, int confirmRes, DialogInterface.OnClickListener ok) {
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(message)
                .setPositiveButton(confirmRes, ok)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** A message with a confirm button (the listener) and Cancel, both from resources. */
    public static void showConfirmDialog(Activity activity, int messageRes, int confirmRes, DialogInterface.OnClickListener ok) {
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(messageRes)
                .setPositiveButton(confirmRes, ok)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The dialog shown last by the methods below, so a new one can close it first (see DialogHelper.prepare). */
    public static WeakReference<AlertDialog> lastDialog;

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogHelper.applyStyle(dialog);
        lastDialog = new WeakReference<>(dialog);
        return dialog;
    }

    public static void logEvent(Context context, String category, String action) {
        EventLogger.logEvent(context, category, action, "");
    }

    public static void trackEvent(Context context, String category, String action) {
        EventLogger.logEvent(context, category, action, "");
    }

    /** "Save your changes?" with Save (first listener) and Discard (second). */
    public static AlertDialog showUnsavedDialog(Activity activity, DialogInterface.OnClickListener onSave, DialogInterface.OnClickListener onDiscard) {
        return show(new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(R.string.settings_save_changes)
                .setPositiveButton(R.string.settings_save, onSave)
                .setNegativeButton(R.string.discard, onDiscard)
                .setCancelable(false));
    }

    public static AlertDialog showConfirmDialog(Activity activity, String title, String message, String positive, String negative,
                                                DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return showDialog(activity, title, message, positive, negative, onPositive, onNegative);
    }

    /** A dialog with up to two buttons; an empty title or button text leaves that part out. */
    public static AlertDialog showDialog(Activity activity, String title, CharSequence message, String positive, String negative,
                                         DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity).setMessage(message);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (positive != null && !positive.isEmpty()) {
            builder.setPositiveButton(positive, onPositive);
        }
        if (negative != null && !negative.isEmpty()) {
            builder.setNegativeButton(negative, onNegative);
        }
        return show(builder);
    }

    public static AlertDialog showMessageDialog(Activity activity, int messageRes, int buttonRes, DialogInterface.OnClickListener onClick) {
        return show(new ThemedAlertDialog.ThemedBuilder(activity).setMessage(messageRes).setPositiveButton(buttonRes, onClick));
    }

    public static AlertDialog showTipDialog(Activity activity, CharSequence message, int buttonRes, DialogInterface.OnClickListener onClick) {
        return show(new ThemedAlertDialog.ThemedBuilder(activity).setMessage(message).setPositiveButton(buttonRes, onClick));
    }

    /** A pill reminder: "later" snoozes it, the other button takes the pill; closing it otherwise runs onCancel. */
    public static AlertDialog showReminderDialog(Activity activity, String title, CharSequence message, String laterText, String takeText,
                                                 DialogInterface.OnClickListener onLater, DialogInterface.OnClickListener onTake,
                                                 final DialogInterface.OnClickListener onCancel) {
        AlertDialog dialog = showDialog(activity, title, message, takeText, laterText, onTake, onLater);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onCancel != null) {
                    onCancel.onClick(d, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
        return dialog;
    }

    /** A confirm dialog from string resources: title, cancel button, confirm button. */
    public static AlertDialog showConfirm(Activity activity, int titleRes, int cancelRes, int confirmRes, DialogInterface.OnClickListener onConfirm) {
        return show(new ThemedAlertDialog.ThemedBuilder(activity).setTitle(titleRes)
                .setNegativeButton(cancelRes, null).setPositiveButton(confirmRes, onConfirm));
    }

    /** Leave without saving, or save: discard or save. */
    public static void showDiscardDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        showExitDialog(activity, discard, save);
    }

    /** A message with two buttons, all from resources. */
    public static AlertDialog showTipDialog(Activity activity, int messageRes, int negativeRes, int positiveRes,
                                           DialogInterface.OnClickListener onNegative, DialogInterface.OnClickListener onPositive) {
        return show(new ThemedAlertDialog.ThemedBuilder(activity).setMessage(messageRes)
                .setNegativeButton(negativeRes, onNegative).setPositiveButton(positiveRes, onPositive));
    }

    public static double toFahrenheit(double celsius) {
        return TemperatureUtils.celsiusToFahrenheit(celsius);
    }

    public static double toCelsius(double fahrenheit) {
        return TemperatureUtils.fahrenheitToCelsius(fahrenheit);
    }

    /** The same as showUnsavedChangesDialog (the pill setting screen's name): discard or save. */
    public static void showSaveChangesDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        showUnsavedChangesDialog(activity, discard, save);
    }

    /** The same as showUnsavedChangesDialog (the patch setting screen's name): discard or save. */
    public static void showSaveDialog(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        showUnsavedChangesDialog(activity, discard, save);
    }

    /** Why exact alarms are needed (title and message) with an OK button that opens their settings page. */
    public static AlertDialog showExactAlarmDialog(Activity activity, int titleRes, int messageRes, DialogInterface.OnClickListener onOk) {
        return show(new ThemedAlertDialog.ThemedBuilder(activity).setTitle(titleRes).setMessage(messageRes)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, onOk));
    }

    public static void logEvent(Context context, String category, String action, String label) {
        EventLogger.logEvent(context, category, action, label);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        EventLogger.logEvent(context, category, action, label);
    }

    public static void logPageEvent(Context context, String category, String action, String label) {
        EventLogger.logEvent(context, category, action, label);
    }

    /** The leave question of the prediction pages: the first listener leaves unsaved, the second saves. */
    public static void confirm(Activity activity, DialogInterface.OnClickListener discard, DialogInterface.OnClickListener save) {
        showExitDialog(activity, discard, save);
    }

    /** The same with plain callbacks (the cycle prediction page). */
    public static void showConfirm(Activity activity, final kotlin.jvm.functions.Function0<kotlin.Unit> discard,
                                   final kotlin.jvm.functions.Function0<kotlin.Unit> save) {
        showExitDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                discard.invoke();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save.invoke();
            }
        });
    }
}
