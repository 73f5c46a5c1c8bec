// The old period editor's notice that the chosen start lies inside a recorded period (PeriodConflictDialog).
package com.dralavia.periodcalendar.dialog;

public class PeriodShiftDialog extends PeriodConflictDialog {
}
