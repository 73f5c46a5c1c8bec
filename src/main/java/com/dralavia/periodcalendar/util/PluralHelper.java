// Picks the string with the plural form for a number (rf.CycleTextUtil's rule) for the older reminder pages.
package com.dralavia.periodcalendar.util;

import android.content.Context;

public class PluralHelper {

    /** one for 1, few for 2-4 where the language has that form, other for the rest. */
    public static int choosePlural(Context context, int number, int one, int other, int few) {
        return rf.CycleTextUtil.getPluralRes(context, number, one, other, few);
    }
}
