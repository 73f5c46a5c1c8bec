// Moves a period's start to a tapped day a few days away, after asking (see dialog.MensesStartUpdater).
package helper;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import dialog.MensesStartUpdater;

public class PeriodAdjustHelper {

    public void adjustPeriod(Activity activity, PeriodCompat period, int offset, CompoundButton startBox, Runnable listener) {
        new MensesStartUpdater().updateMensesStart(activity, period, offset, startBox, 0);
        if (listener != null) {
            listener.run();
        }
    }
}
