/*
 * Inflates a divider row for the reminder settings, with no right-to-left variant, and shows or
 * hides its top and bottom spacer views from the two flags. GONE takes a hidden spacer out of the
 * layout, so the row's height shrinks with it instead of leaving blank space.
 */
package reminder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dralavia.periodcalendar.R;

public class ReminderDividerItem extends ReminderItem {
  View topMarginView;
  View bottomMarginView;
  View rootView;

  public ReminderDividerItem(Activity weakActivity, boolean withTopMargin, boolean withBottomMargin) {
    rootView = LayoutInflater.from(weakActivity).inflate(R.layout.setting_reminder_item_divider, null);
    topMarginView = rootView.findViewById(R.id.top_margin);
    if (withTopMargin) {
      topMarginView.setVisibility(View.VISIBLE);
    } else {
      topMarginView.setVisibility(View.GONE);
    }
    bottomMarginView = rootView.findViewById(R.id.bottom_margin);
    if (withBottomMargin) {
      bottomMarginView.setVisibility(View.VISIBLE);
    } else {
      bottomMarginView.setVisibility(View.GONE);
    }
  }

  public View getView() {
    return rootView;
  }
}
