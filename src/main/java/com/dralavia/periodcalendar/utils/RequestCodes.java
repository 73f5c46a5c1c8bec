// The error-code parts of the old settings pages under their readable names (values from app.backup2.RequestCodes).
package com.dralavia.periodcalendar.utils;

public class RequestCodes {
    private static RequestCodes instance;

    private final app.backup2.RequestCodes codes = app.backup2.RequestCodes.getInstance();
    public final int code40000 = codes.requestCodeD;
    public final int code4002 = codes.requestCodeAC;
    /** Base of the date-check codes of the date picker dialog. */
    public final int datePickerFlag = codes.requestCodeE;
    /** The same base for the old log screens' date picker and period dialogs. */
    public final int code50000 = codes.requestCodeE;
    /** Error code part of the period-start change and the two-period checks. */
    public final int requestCodeC = codes.requestCodeC;
    public final int periodChangeCode = codes.requestCodeC;

    public static synchronized RequestCodes getInstance() {
        if (instance == null) {
            instance = new RequestCodes();
        }
        return instance;
    }
}
