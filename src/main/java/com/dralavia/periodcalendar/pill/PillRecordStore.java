// Saves a taken pill in the pill record cache, under the name the old pill screen uses (see app.pill.PillRecordCache).
package com.dralavia.periodcalendar.pill;

import android.content.Context;

import app.pill.PillRecordCache;

public class PillRecordStore extends PillRecordCache {

    /** Saves the record as taken at the given time (the day shown). */
    public void saveRecord(Context context, PillRecord record, Pill pill, long takenTime) {
        saveRecordWithInsertTime(context, record, pill, takenTime);
    }
}
