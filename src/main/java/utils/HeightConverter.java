// Heights between centimetres and the height units of the input screen: 0 cm, 1 in, 2 m, 3 ft+in (given as total inches).
package utils;

import java.util.Locale;

public class HeightConverter {

    public static double toCm(double value, int unit) {
        switch (unit) {
            case 2:
                return value * 100;
            case 1:
            case 3:
                return value * 2.54;
            default:
                return value;
        }
    }

    public static double fromCm(double cm, int unit) {
        switch (unit) {
            case 2:
                return cm / 100;
            case 1:
            case 3:
                return cm / 2.54;
            default:
                return cm;
        }
    }

    /** The value with the given count of decimals, as typed into the input ("170.0"). */
    public static String format(int decimals, double value) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
