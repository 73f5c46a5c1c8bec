// Reports ad events of the ad providers, each kind only when its remote switch ("ad_report_<event>") is on.
package app.ads;

import android.content.Context;

import app.backup2.EventReporter;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean shouldReportClick(Context context) {
        return isOn(context, "click");
    }

    public boolean shouldReportFailed(Context context) {
        return isOn(context, "failed");
    }

    public boolean shouldReportImpression(Context context) {
        return isOn(context, "impression");
    }

    public boolean shouldReportLoaded(Context context) {
        return isOn(context, "loaded");
    }

    public boolean shouldReportRequest(Context context) {
        return isOn(context, "request");
    }

    public void report(Context context, String provider, String event) {
        EventReporter.getInstance().reportEvent(context, "ad_provider", provider, event);
    }

    private boolean isOn(Context context, String event) {
        return AdPreferences.getInt(context, "ad_report_" + event, 0) == 1;
    }
}
