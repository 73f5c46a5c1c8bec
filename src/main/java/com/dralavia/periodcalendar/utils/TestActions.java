/*
 * Supplies a fixed action string and empties the shared AppSettings cache, skipping the clear when
 * that cache is null.
 */
package com.dralavia.periodcalendar.utils;

import com.dralavia.periodcalendar.config.AppSettings;

public class TestActions {
    public static String getTestAction(){
        return "com.dralavia.pc.test.testAction";
    }
    public static void clearList(){
        if(AppSettings.cache != null){
            AppSettings.cache .clear();
        }
    }
}
