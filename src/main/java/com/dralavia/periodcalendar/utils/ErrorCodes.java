// Error codes shown with the old first-run checks: base plus the check's own code (e.g. 1001 a short cycle).
package com.dralavia.periodcalendar.utils;

public class ErrorCodes {
    private static ErrorCodes instance;

    public int base = 1000;
    public int cycleShort = 1;
    public int mensesLong = 2;

    public static synchronized ErrorCodes getInstance() {
        if (instance == null) {
            instance = new ErrorCodes();
        }
        return instance;
    }
}
