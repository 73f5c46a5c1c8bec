// The date helper under the name the cycle reminder screens use; see ne.DateFormatter.
package com.dralavia.periodcalendar.config;

public class DateFormatter extends ne.DateFormatter {

    // ---- the name the old log screen (LogActivity104) uses ----

    /** Days from ovulation to the next period. */
    public int getLutealLength(android.content.Context context, app.core.PeriodDao dao, com.dralavia.periodcalendar.model_compat.PeriodCompat period) {
        return getDaysLeft(context, dao, period);
    }
}
