// Numbers shown with a fixed count of decimals in the user's locale (e.g. 36,50 in German).
package backup2;

import java.text.NumberFormat;

public class DecimalFormatter {

    public static String localizeDecimals(int decimals, double value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        format.setGroupingUsed(false);
        return format.format(value);
    }
}
