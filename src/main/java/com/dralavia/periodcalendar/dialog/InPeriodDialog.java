// The old report pages' notice that a picked day lies inside a recorded period (PeriodConflictDialog).
package com.dralavia.periodcalendar.dialog;

public class InPeriodDialog extends PeriodConflictDialog {
}
