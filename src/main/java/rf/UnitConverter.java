// Weight and height conversions under the names the weight screen calls (see app.backup2.UnitConverter).
package rf;

public class UnitConverter extends app.backup2.UnitConverter {

    /** A weight in kg shown in the unit (0 kg, 1 lb). */
    public static double convert(double kg, int unit) {
        return kgToPounds(kg, unit);
    }

    /** A typed weight in the unit back to kg. */
    public static double toKg(double weight, int unit) {
        return poundsToKg(weight, unit);
    }

    /** A height in cm shown in the unit (0 cm, 1 in, 2 m, 3 total inches). */
    public static double convertHeight(double cm, int unit) {
        return toMeters(cm, unit);
    }

    public static String format(int precision, double value) {
        return formatDecimal(precision, value);
    }
}
