// Water amounts as text with their unit, e.g. "250 ml" or "8 fl oz".
package util;

import android.content.Context;

import com.dralavia.periodcalendar.R;

public class WaterAmountText {

    public static String formatMilliliters(Context context, int amount) {
        return amount + " " + context.getString(R.string.unit_ml);
    }

    public static String formatFluidOunces(Context context, int amount) {
        return amount + " " + context.getString(R.string.unit_floz);
    }
}
