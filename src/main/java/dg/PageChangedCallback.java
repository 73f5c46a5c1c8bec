// The schedule layout's page-change listener on the calendar tab: names the host whose fragment the month pager reports a new month to.
package dg;

import gj.CalendarHost;

public class PageChangedCallback {
    public final CalendarHost host;

    public PageChangedCallback(CalendarHost host) {
        this.host = host;
    }
}
