// The notes timeline list adapter (app.adapter.TimelineAdapter) under the name the old report's timeline page uses; it shows the rows in the host screen's locale.
package com.dralavia.periodcalendar.adapter;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NoteTimelineAdapter extends app.adapter.TimelineAdapter {

    /** activity: the host screen (its locale formats the rows); moods and symptoms: the name tables of MoodCatalog and SymptomTypeData. */
    public NoteTimelineAdapter(BaseActivity activity, ArrayList<NoteCompat> notes, String keyword,
                               LinkedHashMap<Integer, HashMap<String, Integer>> moods,
                               LinkedHashMap<Integer, HashMap<String, Integer>> symptoms) {
        super(activity, notes, keyword, moods, symptoms, activity.locale);
    }

    /** Whether another page may follow (the last row is then the loading row). */
    public boolean hasMore() {
        return getLoading();
    }

    public void setHasMore(boolean more) {
        setLoading(more);
    }
}
