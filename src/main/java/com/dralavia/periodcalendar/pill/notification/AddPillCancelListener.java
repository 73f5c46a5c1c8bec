// "Cancel" of the add-pill dialog of the pill choice page.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class AddPillCancelListener implements DialogInterface.OnClickListener {

    AddPillCancelListener(SelectPillActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
