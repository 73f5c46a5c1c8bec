// Process-wide run state of the app (not saved): flags the services and screens share while the process lives.
package com.dralavia.periodcalendar.config;

public class AppSettings2 {
    private static AppSettings2 instance;

    /** True while a service started through PendingServiceQueue is running. */
    public boolean serviceRunning = false;
    /** The pill note screen opened from a reminder; a newer one finishes it. */
    public android.app.Activity openedPillActivity;
    /** The pill screen asks about auto-start once after a pill was added. */
    public boolean needAutoStartCheck = false;
    /** The banner of the pill screen is built again on the next resume. */
    public boolean needBannerRefresh = false;

    /** True once the remove-ads purchase is confirmed by the billing service; false until then. */
    public boolean isPro = false;
    /** Where the latest period change came from ("log" for the log screen), reported with the merge event. */
    public String source = "";

    /** The app-wall icon shown on the community page (0-3), -1 until picked for this run. */
    public int enticeType = -1;

    public static synchronized AppSettings2 getInstance() {
        if (instance == null) {
            instance = new AppSettings2();
        }
        return instance;
    }
}
