// The timeline list adapter of the new-UI timeline page: the notes timeline adapter of the app (app.adapter.TimelineAdapter).
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.adapter.TimelineAdapter;

public class TimeLineAdapter extends TimelineAdapter {

    public TimeLineAdapter(Context context, ArrayList<NoteCompat> notes, String keyword,
                           LinkedHashMap<Integer, HashMap<String, Integer>> moodNames,
                           LinkedHashMap<Integer, HashMap<String, Integer>> symptomNames, Locale locale) {
        super(context, notes, keyword, moodNames, symptomNames, locale);
    }
}
