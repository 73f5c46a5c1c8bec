// The old report pages' dialogs that change the periods tell the page to reload through this listener.
package com.dralavia.periodcalendar.dialog;

public interface RefreshableDialog {

    interface OnRefreshListener {
        void onRefresh();
    }
}
