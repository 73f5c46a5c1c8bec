// "OK" of the add-pill dialog of the pill choice page: adds a pill of the page's kind under the typed name, counts it and opens its days page.
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

class AddPillConfirmListener implements DialogInterface.OnClickListener {
    private final SelectPillActivity activity;
    private final EditText nameEdit;

    AddPillConfirmListener(SelectPillActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameEdit.getText().toString().trim();
        if (name.equals("")) {
            ToastHelper.show(new WeakReference<>(activity), activity.getString(R.string.please_input_pill_name),
                    "显示toast/药物选择页/药物名称为空");
            return;
        }
        Pill pill = new Pill();
        pill.setUserId(AppSettings.getUserId(activity));
        pill.setCreateTime(System.currentTimeMillis());
        pill.setStatus(1);
        pill.setPillType(activity.pillType);
        pill.setName(name);
        pill.setId(AppSettings.pillDao.insertPill(activity, pill));
        switch (activity.pillType) {
            case 3:
                ne.AppConfig.setPillCount(activity, AppSettings.getPillCount(activity) + 1);
                break;
            case 5:
                ne.AppConfig.setVRingCount(activity, AppSettings.getVRingCount(activity) + 1);
                break;
            case 7:
                ne.AppConfig.setPatchCount(activity, AppSettings.getPatchCount(activity) + 1);
                break;
            case 9:
                ne.AppConfig.setInjectionCount(activity, AppSettings.getInjectionCount(activity) + 1);
                break;
        }
        dialog.dismiss();
        activity.openPillDetail(pill);
    }
}
