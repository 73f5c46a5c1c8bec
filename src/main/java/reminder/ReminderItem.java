// One row of a reminder settings page (text, switch, drop-down, edit field or divider); the page adds getView() to its list.
package reminder;

import android.view.View;

public abstract class ReminderItem {
    public abstract View getView();
}
