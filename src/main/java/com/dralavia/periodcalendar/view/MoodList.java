// The mood catalogue (MoodCatalog) under the older day-note page's name: mood id to its "img" icon and name.
package com.dralavia.periodcalendar.view;

import com.dralavia.periodcalendar.base.BaseApp;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MoodList {

    public static LinkedHashMap<Integer, HashMap<String, Integer>> getMoods() {
        return new MoodCatalog(BaseApp.getInstance()).getAllMoods();
    }
}
