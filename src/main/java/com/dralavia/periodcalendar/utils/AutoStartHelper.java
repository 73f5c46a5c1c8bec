// Flag of the auto-start hint: set once a reminder time was saved in this run.
package com.dralavia.periodcalendar.utils;

public class AutoStartHelper {
    public static boolean dialogShown = false;
}
