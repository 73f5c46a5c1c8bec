/*
 * Static helpers that scale weight and height values by a unit code and format a double to a fixed
 * number of decimals. Each converter starts from 0, applies the factor for the codes it knows,
 * returns 0 for any other code, and turns a NaN result into 0.
 */
package app.backup2;

import java.math.BigDecimal;

public class UnitConverter {

    public static double poundsToKg(double weightLbs, int unit) {
        double weightKg = 0;
        switch (unit) {
            case 1:
                // Example: 22.046226218488 with unit 1 gives 10.0, while unit 0 returns the value
                // unchanged.
                weightKg = weightLbs / 2.2046226218488;
                break;
            case 0:
                weightKg= weightLbs;
                break;
        }
        if (Double.isNaN(weightKg)) {
            weightKg = 0;
        }
        return weightKg;
    }

    public static double toMeters(double heightCm, int unit) {
        double heightMeter = 0;
        switch (unit) {
            case 2:
                // Unit 2 divides by 100 (180 gives 1.8), units 1 and 3 divide by 2.54 (254 gives
                // 100), and unit 0 passes the value through.
                heightMeter = heightCm / 100;
                break;
            case 0:
                heightMeter= heightCm;
                break;
            case 1:
                heightMeter = heightCm /2.54;
                break;
            case 3:
                heightMeter = heightCm /2.54;
                break;
        }
        if (Double.isNaN(heightMeter)) {
            heightMeter = 0;
        }
        return heightMeter;
    }

    public static String formatDecimal(int precision, double result) {
        BigDecimal b = BigDecimal.valueOf(result);
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.45 at precision 1
        // rounds half up to "2.5" with no binary error.
        return b.setScale (precision, BigDecimal.ROUND_HALF_UP).toString ();
    }

    public static double toCentimeters(double heightCentimeter, int unit) {
        double heightCentimeter1= 0;
        switch (unit) {
            case 0:
                heightCentimeter1 = heightCentimeter;
                break;
            case 2:
                // Reverses toMeters code by code: 1.8 with unit 2 gives 180, and 100 with unit 1
                // gives 254.
                heightCentimeter1= heightCentimeter * 100;
                break;
            case 1:
                heightCentimeter1 = heightCentimeter *2.54;
                break;
            case 3:
                heightCentimeter1 = heightCentimeter * 2.54;
                break;
        }
        if (Double.isNaN(heightCentimeter1)) {
            heightCentimeter1 = 0;
        }
        return heightCentimeter1;
    }

    public static double kgToPounds(double lbs, int unit) {
        double result = 0;
        switch (unit) {
            case 1:
                result = lbs * 2.2046226218488;
                break;
            case 0:
                result= lbs;
                break;
        }
        if (Double.isNaN(result)) {
            result = 0;
        }
        return result;
    }
}
