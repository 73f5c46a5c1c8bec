// Asks whether to sign out (the old UI's ui.dialog.error.SignOutDialog); confirming runs the action.
package unnamed;

import android.app.Activity;

import callback.Action;
import ui.dialog.error.ActionCallback;
import ui.dialog.error.SignOutDialog;

public final class RangeMapper {
    public static void showSignOut(Activity activity, final Action onConfirm) {
        new SignOutDialog().showSignOut(activity, new ActionCallback() {
            @Override
            public void onAction() {
                onConfirm.invoke();
            }
        });
    }

    // ---- units of the daily-log screens: notes keep weight in pounds and height in cm ----

    private static final double KG_PER_LB = 0.45359237;

    /** The value with the given number of decimals (half up), trailing zeros dropped. */
    public static String formatDecimal(int decimals, double value) {
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** A stored weight (lb) in the display unit: 0 lb, 1 kg. */
    public static double toDisplayWeight(int unit, double stored) {
        return unit == 0 ? stored : stored * KG_PER_LB;
    }

    /** A weight typed in the display unit (0 lb, 1 kg) as stored (lb). */
    public static double toStoredWeight(int unit, double value) {
        return unit == 0 ? value : value / KG_PER_LB;
    }

    /** A stored height (cm) in the display unit: 0 cm, 1 in, 2 m, 3 in (split into ft and in by the caller). */
    public static double toDisplayHeight(int unit, double cm) {
        switch (unit) {
            case 1:
            case 3:
                return cm / 2.54;
            case 2:
                return cm / 100;
            default:
                return cm;
        }
    }

    /** The analysis page reloads the card's data when it shows again. */
    public static void markReportChanged(android.content.Context context, com.dralavia.periodcalendar.newui.ui.analysis.ReportCard card) {
        AnalysisEditTracker.editedItems.add(card.getKey());
    }

    /** Maps value from the range [fromLow, fromHigh] linearly onto [toLow, toHigh]. */
    public static double map(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        return toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow);
    }

    /** The same as formatDecimal (the height screen's name). */
    public static String format(int decimals, double value) {
        return formatDecimal(decimals, value);
    }

    /** The same as toDisplayHeight (the height screen's name). */
    public static double fromCm(int unit, double cm) {
        return toDisplayHeight(unit, cm);
    }

    /** A height typed in the display unit (0 cm, 1 in, 2 m, 3 total inches of ft+in) in cm. */
    public static double toCm(int unit, double value) {
        switch (unit) {
            case 1:
            case 3:
                return value * 2.54;
            case 2:
                return value * 100;
            default:
                return value;
        }
    }
}
