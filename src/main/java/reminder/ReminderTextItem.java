/*
 * Builds a reminder-settings row with key, title and value texts, choosing the right-to-left
 * layout when the activity's current locale is RTL. The key is set from a resource id, the title
 * and the value from strings.
 */
package reminder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import app.backup2.LanguageUtils;

public class ReminderTextItem extends ReminderItem {
  TextView keyView;
  TextView titleView;
  TextView valueView;
  View rootView;

  public ReminderTextItem(Activity activity) {
    boolean isRtl = LanguageUtils.isRtlLocale(activity.getResources().getConfiguration().locale);
    if (isRtl) {
      rootView = LayoutInflater.from(activity).inflate(R.layout.ldrtl_setting_reminder_item_textview, null);
    } else {
      rootView = LayoutInflater.from(activity).inflate(R.layout.setting_reminder_item_textview, null);
    }
    keyView = rootView.findViewById(R.id.key);
    titleView = rootView.findViewById(R.id.title);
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
   * A null or empty title hides the title view with GONE, so the row collapses to key and value;
   * non-empty text makes it visible again, so one row can switch between both forms.
   */
  public void setTitleText(String text) {
    if (titleView != null) {
      if (TextUtils.isEmpty(text)) {
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
      }
    }
  }

  /**
   * Unlike the title, the value view stays visible whatever the text, so an empty string just
   * clears it.
   */
  public void setValueText(String text) {
    if (valueView != null) {
      valueView.setText(text);
    }
  }
}
