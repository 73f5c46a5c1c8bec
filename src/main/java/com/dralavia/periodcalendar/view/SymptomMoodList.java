// The symptom catalogue (SymptomTypeData) under the older day-note page's name: symptom id to its "img" icon and name.
package com.dralavia.periodcalendar.view;

import com.dralavia.periodcalendar.base.BaseApp;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SymptomMoodList {

    public static LinkedHashMap<Integer, HashMap<String, Integer>> getSymptoms() {
        return new SymptomTypeData(BaseApp.getInstance()).getSymptoms();
    }
}
