// Taps on the data-loss page: 0 the back arrow closes it, 1 "learn more" explains why data can get lost.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.DataLoseActivity;

public final class ClickActionListener implements View.OnClickListener {
    private final DataLoseActivity activity;
    private final int code;

    public ClickActionListener(DataLoseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (code == 0) {
            activity.onBackPressed();
        } else {
            DialogUtil.showDialog(activity, activity.getString(R.string.data_lose_why_title),
                    activity.getString(R.string.data_lose_why_message), activity.getString(R.string.ok), "", new DialogCallback(14), null);
        }
    }
}
