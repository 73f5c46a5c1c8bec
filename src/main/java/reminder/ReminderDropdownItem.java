/*
 * Builds a reminder-settings row showing a label and a value text. The constructor chooses the
 * right-to-left layout when the activity's current locale is RTL, inflates it with no parent and
 * finds the key and value views by id.
 */
package reminder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import app.backup2.LanguageUtils;

public class ReminderDropdownItem extends ReminderItem {
  TextView keyView, valueView;
  View rootView;

  public ReminderDropdownItem(Activity activity) {
    boolean isRtl = LanguageUtils.isRtlLocale(activity.getResources().getConfiguration().locale);
    if (isRtl) {
      rootView = LayoutInflater.from(activity).inflate(R.layout.ldrtl_setting_reminder_item_dropdown_selector, null);
    } else {
      rootView = LayoutInflater.from(activity).inflate(R.layout.setting_reminder_item_dropdown_selector, null);
    }
    keyView = rootView.findViewById(R.id.key);
    valueView = rootView.findViewById(R.id.value);
  }

  public View getView() {
    return rootView;
  }

  public void setKeyText(int res) {
    if (keyView != null) {
      keyView.setText(res);
    }
  }

  /**
   * Replaces the value text; the null check skips the call when the inflated layout has no view
   * with that id.
   */
  public void setValueText(String text) {
    if (valueView != null) {
      valueView.setText(text);
    }
  }
}
