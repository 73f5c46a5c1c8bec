// One recent cycle of the intimacy analysis (SexAnalysisActivity): a copy of the stored cycle, listed on the chart card.
package unnamed;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

public class SexRecord extends PeriodCompat {
    public SexRecord(PeriodCompat period) {
        super(period.getMenses_start(), period.getMenses_length(), period.getPeriod_length(), period.getUid(),
                period.isPregnancy());
    }
}
