// The pregnancy editor dialog (dialog.PregnancyEditDialog) under the old report pages' name, with their reload listener.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import app.adapter.PeriodLogAdapter;
import dialog.ActionCallback;

public class PregnancyEditDialog extends dialog.PregnancyEditDialog {

    public PregnancyEditDialog(Context context, PeriodLogAdapter adapter, int index) {
        super(context, adapter, index);
    }

    public void setOnRefreshListener(final RefreshableDialog.OnRefreshListener listener) {
        setSaveListener(new ActionCallback() {
            @Override
            public void onDone() {
                listener.onRefresh();
            }
        });
    }
}
