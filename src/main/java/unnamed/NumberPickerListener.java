// Size-change listener of the new-UI lock screens' layouts (code 25): when the keyboard shrinks the window, the focused field is scrolled back into view. On the IUD screen it also takes the taps on the reminder rows.
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.dralavia.periodcalendar.view.CustomRelativeLayout;

public class NumberPickerListener implements CustomRelativeLayout.SizeChangedListener, ViewBinder.ReminderRowListener {
    private final Object owner;
    private final int code;

    public NumberPickerListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onSizeChanged2(int w, int h, int oldw, int oldh) {
        if (code == 25 && owner instanceof Activity && oldh > 0 && h < oldh) {
            View focus = ((Activity) owner).getCurrentFocus();
            if (focus != null) {
                Rect rect = new Rect();
                focus.getDrawingRect(rect);
                focus.requestRectangleOnScreen(rect);
            }
        }
    }

    /** The IUD screen's reminder rows: a tap shows or hides the message of that reminder (0 insertion, 1 check). */
    @Override
    public void onReminderRowClicked(int row) {
        if (owner instanceof com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity) {
            com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity a =
                    (com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity) owner;
            View notice = row == 0 ? a.binding.layoutInstallNotice : a.binding.layoutRemoveNotice;
            notice.setVisibility(notice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
