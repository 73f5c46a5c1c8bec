// The old report pages' question whether a picked day close to a recorded period is a new period (PeriodInsertDialog).
package com.dralavia.periodcalendar.dialog;

public class MergePeriodDialog extends PeriodInsertDialog {

    public interface OnConfirmListener extends Callback {
    }
}
