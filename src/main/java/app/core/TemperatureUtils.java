/*
 * Converts temperatures between Celsius and Fahrenheit with BigDecimal arithmetic, rounding half
 * up to 2 decimals, and looks up the name of the selected unit.
 */
package app.core;

import android.content.Context;

import com.dralavia.periodcalendar.R;

import java.math.BigDecimal;

import app.remoteconfig.SettingsUtils;

public class TemperatureUtils {
    /**
     * The division keeps 5 decimals before the final 2-decimal rounding, which absorbs the binary
     * noise of the exact double conversion. Example: 36.6 → 329.4 → 65.88 → 97.88.
     */
    public static double celsiusToFahrenheit(double celsius) {
        BigDecimal bigDecimal = new BigDecimal(celsius);
        BigDecimal temp1 = bigDecimal.multiply(new BigDecimal(9.0));
        BigDecimal temp2 = temp1.divide(new BigDecimal(5.0), 5, BigDecimal.ROUND_HALF_UP);
        BigDecimal temp3 = temp2.add(new BigDecimal(32.0));
        BigDecimal bigDecimal1 = temp3.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal1.doubleValue();
    }

    /**
     * Example: 98.6 → 66.6 → 333 → 37.00000 after dividing by 9, which rounds to 37.0.
     */
    public static double fahrenheitToCelsius(double fahrenheit) {
        BigDecimal bigDecimal = new BigDecimal(fahrenheit);
        BigDecimal temp1 = bigDecimal.add(new BigDecimal(-32.0));
        BigDecimal temp2 = temp1.multiply(new BigDecimal(5.0));
        BigDecimal temp3 = temp2.divide(new BigDecimal(9.0),5, BigDecimal.ROUND_HALF_UP);
        BigDecimal bigDecimal1 = temp3.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal1.doubleValue();
    }

    /**
     * The unit setting is used as an index into the temperature_unit array, so it must lie within
     * that array's bounds.
     */
    public static String getUnitName(Context context) {
        return context.getResources().getStringArray(R.array.temperature_unit)
                [SettingsUtils.getTemperatureUnit(context)];
    }
}
