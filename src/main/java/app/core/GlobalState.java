// State of the running app shared by the old-UI calendar screens (not saved): where a period edit came from and whether the pill note was opened.
package app.core;

public class GlobalState {
    private static GlobalState instance;

    /** The screen that last changed a period ("entry", "calendar"...), for the period logs. */
    public String editSource = "";
    /** The pill note screen was opened from a notification in this run. */
    public boolean notePillOpened;

    public static synchronized GlobalState getInstance() {
        if (instance == null) {
            instance = new GlobalState();
        }
        return instance;
    }
}
