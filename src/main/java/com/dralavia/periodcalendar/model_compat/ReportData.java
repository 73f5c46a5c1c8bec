// Data of the older intimacy report page (fragment/report/IntercourseFragment): the intimacy cards' data (IntercourseData) under the page's field names.
package com.dralavia.periodcalendar.model_compat;

import java.util.List;

public class ReportData extends IntercourseData {
    /** Intimacy days with orgasm and intimacy days (PeriodDao.loadStats). */
    public int cycleStatsFirst;
    public int cycleStatsSecond;
    /** Intimacy frequencies (PeriodDao.loadFrequency), -1 when unknown. */
    public int intercourseStatsFirst = -1;
    public int intercourseStatsSecond = -1;
    /** The latest periods, oldest first. */
    public List recentDays;

    /** Copies the page's fields onto the card fields the cards read. */
    @SuppressWarnings("unchecked")
    public void sync() {
        statsPrimary = cycleStatsFirst;
        statsSecondary = cycleStatsSecond;
        frequencyPrimary = intercourseStatsFirst;
        frequencySecondary = intercourseStatsSecond;
        recentRecords = (List<PeriodCompat>) recentDays;
    }
}
