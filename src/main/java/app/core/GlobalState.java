// State of the running app shared by the old-UI calendar screens (not saved): where a period edit came from and whether the pill note was opened.
package app.core;

public class GlobalState {
    private static GlobalState instance;

    /** The screen that last changed a period ("entry", "calendar"...), for the period logs. */
    public String editSource = "";
    /** The day picked on the period start screen when it only asks for a date (get_time mode). */
    public long resultTime;
    /** The pill note screen was opened from a notification in this run. */
    public boolean notePillOpened;
    /** The old UI's main screen while it runs (finished by the backup screen after a restore). */
    public android.app.Activity mainActivity;
    /** The Google Drive authorisation was retried once in this run. */
    public boolean driveAuthRetried;

    public static synchronized GlobalState getInstance() {
        if (instance == null) {
            instance = new GlobalState();
        }
        return instance;
    }
}
