// State of this run shared by the old report pages: where the last period merge was made (for the merge statistics).
package com.dralavia.periodcalendar.data;

public class StatHolder {
    private static StatHolder instance;

    /** The page a period merge was made on ("log" for the report's cycle log). */
    public String mergeSource = "";

    public static synchronized StatHolder getInstance() {
        if (instance == null) {
            instance = new StatHolder();
        }
        return instance;
    }
}
