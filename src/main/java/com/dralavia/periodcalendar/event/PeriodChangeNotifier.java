// Tells the rest of the app that a period was added on an old report page: the calendar tab reloads and the watch gets the periods again.
package com.dralavia.periodcalendar.event;

import android.content.Context;

import app.data.AppRefreshHelper;
import unnamed.DataChangeBus;

public class PeriodChangeNotifier {
    private static PeriodChangeNotifier instance;

    public static synchronized PeriodChangeNotifier getInstance() {
        if (instance == null) {
            instance = new PeriodChangeNotifier();
        }
        return instance;
    }

    /** A period starting on start was added (end 0: not logged yet). */
    public void onPeriodAdded(Context context, long start, long end) {
        DataChangeBus.period.get().notifyObservers();
        AppRefreshHelper.sendPeriodData(context);
    }
}
