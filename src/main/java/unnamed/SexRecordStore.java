// The recent cycles of the intimacy analysis, newest first, as SexRecord copies (at most six, up to the given time).
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.ArrayList;

public final class SexRecordStore {
    private static final int RECENT_CYCLES = 6;

    public ArrayList<SexRecord> queryRecords(long time, Context context) {
        ArrayList<SexRecord> records = new ArrayList<>();
        for (PeriodCompat period : app.core.DateUtils.calculator.getRecentRecords(context, time, RECENT_CYCLES)) {
            records.add(new SexRecord(period));
        }
        return records;
    }
}
