/*
 * A fixed palette of RGB colors for the app's views, built fresh on each call from constant
 * components. getColors returns six of the base colors in a fixed order. The BMI band methods map
 * eight bands onto the named base colors, so changing a base color also recolors its band.
 */
package com.dralavia.periodcalendar.view;

import android.graphics.Color;

public class PeriodColors {
    public static int[] getColors() {
        // A new array is built on each call, in the order pale teal, slate blue, green,
        // yellow-green, orange, red. Olive and dark brown are not included, so index 0 through 5
        // are the only valid positions.
        return new int[]{getPaleTeal(), getSlateBlue(), getGreen(), getYellowGreen(), getOrange(), getRed()};
    }

    public static int getGreen() {
        return Color.rgb(117, 221, 119);
    }

    public static int getOrange() {
        return Color.rgb(254, 181, 70);
    }

    public static int getYellowGreen() {
        return Color.rgb(220, 230, 130);
    }

    public static int getRed() {
        return Color.rgb(234, 68, 78);
    }

    public static int getPaleTeal() {
        return Color.rgb(176, 211, 205);
    }

    public static int getSlateBlue() {
        return Color.rgb(76, 108, 148);
    }

    public static int getOlive() {
        return Color.rgb(148, 148, 76);
    }

    public static int getDarkBrown() {
        return Color.rgb(75, 51, 51);
    }

    // ---- BMI bands of the BMI scale view, from very severely underweight to very severely obese ----

    public static int colorVerySeverelyUnderweight() {
        // Each band delegates to a base color rather than holding its own value, so a band and its
        // base color always match.
        return getSlateBlue();
    }

    public static int colorSeverelyUnderweight() {
        return getPaleTeal();
    }

    public static int colorUnderweight() {
        return getYellowGreen();
    }

    public static int colorHealthyWeight() {
        return getGreen();
    }

    public static int colorOverweight() {
        return getOrange();
    }

    public static int colorModeratelyObese() {
        return getRed();
    }

    public static int colorSeverelyObese() {
        return getOlive();
    }

    public static int colorVerySeverelyObese() {
        return getDarkBrown();
    }
}
