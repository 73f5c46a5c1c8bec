// Attribute sets that custom views read from their XML tags.
package com.dralavia.periodcalendar;

public final class Styleables {
    /** The month pager (calendar tab) takes no attributes of its own. */
    public static final int[] monthCalendarView = new int[0];

    private Styleables() {
    }
}
