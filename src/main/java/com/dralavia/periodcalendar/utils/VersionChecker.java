/*
 * Compares the stored version record with the built-in number 175 and returns true when they
 * differ. The record is either a lone number or "old#new", and the part after "#" is the value
 * that is compared. On a change the method logs to analytics and the event log and rewrites the
 * record. For old values 164 to 169 it also updates pill records on a background thread.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.util.Log;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.config.AppSettings;

public class VersionChecker {

    public boolean checkVersionUpdate(final Context context) {
        try {
            String oldVersion = AppSettings.getVersionRecord(context);
            if (oldVersion.equals("")) {
                // A first run only records 175 and returns false, so a fresh install does not
                // count as an update.
                AppSettings.setVersionRecord(context, "" + 175);
            } else {
                String oldversion = "";
                int separatorpos = oldVersion.indexOf("#");
                if (separatorpos == -1) {
                    oldversion = oldVersion;
                } else {
                    // "170#175" gives "175", and a record of "170" is used whole.
                    oldversion = oldVersion.substring(separatorpos + 1);
                }
                // A record that is not a number throws NumberFormatException, which the catch
                // below reports, and the method returns false.
                int oldver = Integer.valueOf(oldversion);
                if (175 != oldver) {
                    AnalyticsTracker.getInstance().trackEventUa6(context, "更新", oldver + "", 175 + "");
                    AppSettings.setVersionRecord(context, oldver + "#" + 175);
                    EventTracker.getInstance().recordEvent(context, "程序更新：" + oldver + "#" + 175);
                    if (164 <= oldver && oldver <= 169) {
                        Log.e("更新_IUD",oldver+"");
                        // The pill update runs off the calling thread, and true is returned
                        // without waiting for it to finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PillTakeTypeUpdater pillTakeTypeUpdater = new PillTakeTypeUpdater();
                                pillTakeTypeUpdater.updatePillRecords(context);
                            }
                        }).start();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
        return false;
    }
}
