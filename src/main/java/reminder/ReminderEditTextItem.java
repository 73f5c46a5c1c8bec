/*
 * Builds a reminder-settings row with a title and an editable text field, choosing the
 * right-to-left layout when the activity's current locale is RTL. Callers read or change the input
 * through getEditText() and attach getView() to their own screen.
 */
package reminder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import app.backup2.LanguageUtils;

public class ReminderEditTextItem extends ReminderItem {
  TextView titleView;
  EditText editText;
  View rootView;

  public ReminderEditTextItem(Activity activity) {
    boolean isRtl = LanguageUtils.isRtlLocale(activity.getResources().getConfiguration().locale);
    if (isRtl) {
      rootView = LayoutInflater.from(activity).inflate(R.layout.ldrtl_setting_reminder_item_edittext, null);
    } else {
      rootView = LayoutInflater.from(activity).inflate(R.layout.setting_reminder_item_edittext, null);
    }
    titleView = rootView.findViewById(R.id.title);
    editText = rootView.findViewById(R.id.edit_text);
  }

  public EditText getEditText() {
    return editText;
  }

  public View getView() {
    return rootView;
  }

  /**
   * Takes a string resource id, not text, and does nothing when the layout has no title view.
   */
  public void setTitleText(int res) {
    if (titleView != null) {
      titleView.setText(res);
    }
  }
}
