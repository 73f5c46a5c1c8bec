// The old period editor's question whether a start close to a recorded period is a new period (PeriodInsertDialog).
package com.dralavia.periodcalendar.dialog;

public class ChangeDateDialog extends PeriodInsertDialog {

    public interface ChangeDateCallback extends Callback {
    }
}
