// The text of the pill take dialog (the pill's own reminder text, or its status for the day) and the pill's latest record.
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

    /** The pill's latest record (newest first with ascending false), or null when it has none. */
    public PillRecord getRecord(Context context, Pill pill, boolean ascending) {
        java.util.ArrayList<PillRecord> records = app.core.DateUtils.pillDao.getPillRecords(context, pill.getId(), ascending);
        return records == null || records.isEmpty() ? null : records.get(0);
    }
}
