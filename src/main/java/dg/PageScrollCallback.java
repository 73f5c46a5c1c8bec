// The schedule layout's page-scroll-state listener on the calendar tab: names the host whose fragment keeps the month pager's drag flag.
package dg;

import gj.CalendarHost;

public class PageScrollCallback {
    public final CalendarHost host;

    public PageScrollCallback(CalendarHost host) {
        this.host = host;
    }
}
