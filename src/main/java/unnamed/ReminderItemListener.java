// Taps of the reminder list: the back and edit icons, the switch (check_listener) and the row (listener) of each reminder.
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity;
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;

import org.json.JSONObject;

public final class ReminderItemListener implements View.OnClickListener {
    private final ReminderSettingActivity activity;
    private final int which;

    public ReminderItemListener(ReminderSettingActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        ReminderSettingActivity a = activity;
        boolean disabled = CoroutineScopeFactory.isNotificationDisabled(a);
        switch (which) {
            case 12: // back
                a.finish();
                break;
            case 13: { // edit the medicine list
                Intent intent = new Intent(a, DeletePillActivity.class);
                intent.putExtra("cell", a.cell);
                a.startActivityForResult(intent, ReminderSettingActivity.DEFAULT_CODE);
                break;
            }
            case 14: // period start switch
                toggleFlag(1, disabled);
                break;
            case 15:
                a.openReminderSetting(1);
                break;
            case 16: // period end switch
                if (disabled) {
                    a.openReminderSetting(32);
                } else {
                    LanguageUtil.setEndReminderJson(a, switched(LanguageUtil.getEndReminderJson(a), !LanguageUtil.getEndReminderSwitch(a)));
                    AppContext.INSTANCE.updateReminders(a, true, true);
                    a.refreshReminderList();
                }
                break;
            case 17:
                a.openReminderSetting(32);
                break;
            case 18: // cycle phase switch
                toggleFlag(64, disabled);
                break;
            case 0:
                a.openReminderSetting(64);
                break;
            case 1: // fertile window switch
                toggleFlag(2, disabled);
                break;
            case 2:
                a.openReminderSetting(2);
                break;
            case 3: // ovulation switch
                toggleFlag(4, disabled);
                break;
            case 4:
                a.openReminderSetting(4);
                break;
            case 5: // add a medicine
                AddPillActivity.start(a, a.cell, a.funnelSource);
                break;
            case 6: // daily logging switch and row
            case 7:
                if (disabled) {
                    a.openNotificationSettings(a, 7);
                } else {
                    AppContext2.setLogReminderOn(a, !AppContext2.isLogReminderOn(a));
                    a.refreshReminderList();
                }
                break;
            case 8: // daily reminder switch
                if (disabled) {
                    a.openReminderSetting(14);
                } else {
                    setDailyReminderOn(!LanguageUtil.isDailyReminderOn(a));
                    a.refreshReminderList();
                }
                break;
            case 9:
                a.openReminderSetting(14);
                break;
            case 10: // reminder notifications switch and row
            case 11:
                if (disabled) {
                    a.openNotificationSettings(a, 10);
                } else {
                    LanguageUtil.setGeneralReminderOn(a, !LanguageUtil.isGeneralReminderOn(a));
                    a.refreshReminderList();
                }
                break;
            default:
                break;
        }
    }

    /** Turns a cycle reminder bit on or off; without notification permission the setup (and permission) page opens instead. */
    private void toggleFlag(int bit, boolean disabled) {
        ReminderSettingActivity a = activity;
        if (disabled) {
            a.openReminderSetting(bit);
            return;
        }
        int flags = LanguageUtil.getReminderFlags(a);
        LanguageUtil.saveReminderFlags((flags & bit) == bit ? flags & ~bit : flags | bit, a);
        AppContext.INSTANCE.updateReminders(a, true, true);
        a.refreshReminderList();
    }

    private void setDailyReminderOn(boolean on) {
        LanguageUtil.setDailyReminderJson(activity, switched(LanguageUtil.getDailyReminderJson(activity), on));
        ReminderScheduler.getInstance().updateDailyReminder(activity, true);
    }

    /** The stored reminder settings with the switch (notiSwitch) set on or off. */
    private static String switched(String stored, boolean on) {
        JSONObject json;
        try {
            json = stored.isEmpty() ? new JSONObject() : new JSONObject(stored);
            json.put("notiSwitch", on ? 1 : 0);
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json.toString();
    }
}
