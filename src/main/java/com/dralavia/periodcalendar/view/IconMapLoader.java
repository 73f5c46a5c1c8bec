// The symptom table (SymptomTypeData) under the name the old report's timeline page uses.
package com.dralavia.periodcalendar.view;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class IconMapLoader extends SymptomTypeData {

    public IconMapLoader(Context context) {
        super(context);
    }

    /** The symptoms: id to its name and icon resources. */
    public LinkedHashMap<Integer, HashMap<String, Integer>> load() {
        return getSymptoms();
    }
}
