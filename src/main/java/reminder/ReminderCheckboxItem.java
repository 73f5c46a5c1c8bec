/*
 * Builds one reminder-settings row with a switch. The constructor picks the right-to-left layout
 * when LanguageUtils reports the activity's current locale as RTL, inflates it with no parent, and
 * looks up the key, title and switch views by id. Callers add getView() to their own container and
 * use getSwitch() to read or listen to the switch.
 */
package reminder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

import app.backup2.LanguageUtils;

public class ReminderCheckboxItem extends ReminderItem {
  TextView keyView;
  TextView titleView;
  SwitchCompat switchView;
  View rootView;

  public ReminderCheckboxItem(Activity activity) {
    boolean isRtl = LanguageUtils.isRtlLocale(activity.getResources().getConfiguration().locale);
    if (isRtl) {
      rootView = LayoutInflater.from(activity).inflate(R.layout.ldrtl_setting_reminder_item_checkbox, null);
    } else {
      rootView = LayoutInflater.from(activity).inflate(R.layout.setting_reminder_item_checkbox, null);
    }
    keyView = rootView.findViewById(R.id.key);
    titleView = rootView.findViewById(R.id.title);
    switchView = rootView.findViewById(R.id.btn_switch);
  }


  public SwitchCompat getSwitch() {
    return switchView;
  }

  public View getView() {
    return rootView;
  }

  public void setKeyText(int res) {
    if (keyView != null) {
      keyView.setText(res);
    }
  }

}
