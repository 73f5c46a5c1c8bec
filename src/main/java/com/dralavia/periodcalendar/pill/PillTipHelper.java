// The text of the pill take dialog: the pill's own reminder text, or its status for the day.
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import android.text.TextUtils;

public class PillTipHelper {

    public String getPillTip(Context context, Pill pill, long day) {
        if (!TextUtils.isEmpty(pill.getDescribe())) {
            return pill.getDescribe();
        }
        return pill.getStatusText() == null ? "" : pill.getStatusText();
    }
}
