// Row taps: on the birth-control reminder list a kind opens its reminder setup; on the pill choice page a pill opens its days page.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.periodcalendar.adapter.PillListAdapter2;

class PillItemClickListener implements AdapterView.OnItemClickListener {
    private NotificationPillReminderActivity listPage;
    private SelectPillActivity selectPage;

    PillItemClickListener(NotificationPillReminderActivity activity) {
        listPage = activity;
    }

    PillItemClickListener(SelectPillActivity activity) {
        selectPage = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's footer (English only) is no kind.
        if (listPage != null && position < PillListAdapter2.TYPES.length) {
            NotificationPillReminderActivity.openPillType(listPage, PillListAdapter2.TYPES[position]);
        }
        if (selectPage != null && position < selectPage.pills.size()) {
            selectPage.openPillDetail(selectPage.pills.get(position));
        }
    }
}
