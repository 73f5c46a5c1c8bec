// The notes store (app.core.PeriodDao) under the name the old report pages use.
package com.dralavia.periodcalendar.common;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.util.ArrayList;

public class ChartDataHelper extends app.core.PeriodDao {

    /** One page of the notes timeline, newest first (pageSize + 1 rows when another page follows). */
    public ArrayList<NoteCompat> getNotes(Context context, int pageSize, int page) {
        return getNotesPage(context, pageSize, page);
    }

    /** The notes from day from to day to, oldest first. */
    public ArrayList<NoteCompat> getNotesBetween(Context context, long from, long to) {
        ArrayList<NoteCompat> list = new ArrayList<>(getNotesByDayRange(context, from, to).values());
        java.util.Collections.sort(list, new java.util.Comparator<NoteCompat>() {
            @Override
            public int compare(NoteCompat a, NoteCompat b) {
                return Long.compare(a.getDate(), b.getDate());
            }
        });
        return list;
    }
}
