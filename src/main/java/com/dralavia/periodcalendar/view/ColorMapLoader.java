// The mood table (MoodCatalog) under the name the old report's timeline page uses.
package com.dralavia.periodcalendar.view;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ColorMapLoader extends MoodCatalog {

    public ColorMapLoader(Context context) {
        super(context);
    }

    /** The moods in display order: id to its name and icon resources. */
    public LinkedHashMap<Integer, HashMap<String, Integer>> load() {
        return getOrderedMoods();
    }
}
