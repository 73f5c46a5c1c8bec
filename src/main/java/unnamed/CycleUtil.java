// Day corrections of a pregnancy record: records made up to 2016-12-01 counted their pregnancy one day on.
package unnamed;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

public final class CycleUtil {

    private static final long OLD_RECORD_CUTOFF = 1480550400000L;

    /** 1 for a record made on or before the cutoff (its days left are one fewer, its weeks one day more), else 0. */
    public static int getCycleOffset(PeriodCompat period) {
        return period.getRecordTime() <= OLD_RECORD_CUTOFF ? 1 : 0;
    }
}
