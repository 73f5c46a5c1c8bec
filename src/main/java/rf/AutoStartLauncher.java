// Opens the phone maker's auto-start setting from the reminder page, so reminders keep coming when the app is closed.
package rf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.permission.AutoStartIntents;

import me.ReminderScheduler;

public class AutoStartLauncher {
    private static AutoStartLauncher instance;

    public interface Listener {
        /** opened is true when the setting page was opened. */
        void onResult(boolean opened);
    }

    public static synchronized AutoStartLauncher getInstance() {
        if (instance == null) {
            instance = new AutoStartLauncher();
        }
        return instance;
    }

    public boolean canOpenAutoStart(Context context) {
        return ReminderScheduler.getInstance().isAutoStartGuideSupported(context);
    }

    /** Opens the setting; with enable the auto-start is counted as set once the page opened. */
    public void openAutoStartSettings(Activity activity, Listener listener, boolean enable) {
        boolean opened = false;
        Intent intent = AutoStartIntents.forDevice().getAutoStartIntent(activity);
        if (AutoStartIntents.canResolve(activity, intent)) {
            try {
                activity.startActivity(intent);
                opened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (opened && enable) {
            ReminderScheduler.getInstance().setAutoStartSet(activity, true);
        }
        if (listener != null) {
            listener.onResult(opened);
        }
    }
}
