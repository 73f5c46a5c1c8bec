// The schedule layout's page-change and page-scroll-state listeners on the calendar tab: names the host whose fragment the month pager reports a new month to and that keeps the pager's drag flag.
package dg;

import gj.CalendarHost;

public class PageChangedCallback {
    public final CalendarHost host;

    public PageChangedCallback(CalendarHost host) {
        this.host = host;
    }
}
