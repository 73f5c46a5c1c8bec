// Weight and height conversions under the names the weight screen calls (see app.backup2.UnitConverter).
package rf;

public class UnitConverter extends app.backup2.UnitConverter {

    /** A stored weight (in lb, as the day log reads it) shown in the unit (0 lb, 1 kg). */
    public static double convert(double lb, int unit) {
        return poundsToKg(lb, unit);
    }

    /** A typed weight in the unit back to the stored lb. */
    public static double toKg(double weight, int unit) {
        return kgToPounds(weight, unit);
    }

    /** A height in cm shown in the unit (0 cm, 1 in, 2 m, 3 total inches). */
    public static double convertHeight(double cm, int unit) {
        return toMeters(cm, unit);
    }

    public static String format(int precision, double value) {
        return formatDecimal(precision, value);
    }
}
