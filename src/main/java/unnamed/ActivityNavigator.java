// Opens the main screen (the new UI's tab screen) on top of a cleared task stack.
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dralavia.periodcalendar.newui.ui.TabActivityV2;

public class ActivityNavigator {

    /** The page closes with a fade instead of the slide of the system. */
    public static void finishTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public static void openMain(Activity activity) {
        Intent intent = new Intent(activity, TabActivityV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** A setting screen is closing: the main screen rebuilds from the changed settings when it shows again. */
    public static void beforeFinish(Activity activity) {
        app.core.DateUtils.markDataChanged(activity, true);
    }

    /** A setting that the main screen shows changed: it rebuilds when it shows again. */
    public static void notifySettingChanged(Activity activity) {
        beforeFinish(activity);
    }

    public static void onActivityFinish(Activity activity) {
        beforeFinish(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
    }

    /** The screen just started (by class name) is the current one. */
    public static void recordLaunch(String activityName) {
        AppSession.getInstance().setCurrentActivity(activityName);
    }

    /** The main screen rebuilds from the changed data when it shows again. */
    public static void refreshMain(Activity activity, boolean recreate, boolean dataChanged) {
        if (dataChanged) {
            app.core.DateUtils.markDataChanged(activity, true);
        }
    }

    // ---- the account page's partner-link prompt ----

    /** The account page is about to check the partner link (set on each resume). */
    public static boolean pending;

    /** The open page may show an ad (false for users without premium on the account page). */
    public static boolean adActive = true;

    public static void setActive(Activity activity, boolean active) {
        adActive = active;
    }

    /** A link that is set up here (roles A, A1): a broken one is handed to the action. */
    public static void showGroupA(callback.Action onBroken, Activity activity) {
        sync.SyncHelper.checkBind(activity, onBroken);
        pending = false;
    }

    /** A link that waits for this phone (roles B, A2): the user keeps or ends it. */
    public static void showGroupB(Activity activity, callback.Action onCancel, callback.Action onDismiss, callback.Action onUnlink) {
        sync.SyncHelper.showBindDialog(activity, onCancel, onDismiss, onUnlink);
        pending = false;
    }

    /** Builds the app again from the main screen (e.g. after the language or the shown items changed); the caller finishes itself. */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, TabActivityV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** A settings page is closing after a change: the cached periods and predictions are read again. */
    public static void refreshData(android.content.Context context, boolean recreate, boolean dataChanged, boolean quiet, Object extra, int code) {
        app.core.DateUtils.markDataChanged(context, dataChanged);
    }

    public static void open(android.content.Context context, boolean recreate, boolean dataChanged, boolean quiet, Object extra, int code) {
        refreshData(context, recreate, dataChanged, quiet, extra, code);
    }
}
