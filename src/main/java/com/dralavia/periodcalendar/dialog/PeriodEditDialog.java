// The period editor dialog (dialog.PeriodEditDialog) under the old report pages' name, with their reload listener.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import app.adapter.PeriodLogAdapter;
import dialog.ActionCallback;

public class PeriodEditDialog extends dialog.PeriodEditDialog {

    public PeriodEditDialog(Context context, PeriodLogAdapter adapter, int position, boolean deletable) {
        super(context, adapter, position, deletable);
    }

    public void setOnRefreshListener(final RefreshableDialog.OnRefreshListener listener) {
        setListener(new ActionCallback() {
            @Override
            public void onDone() {
                listener.onRefresh();
            }
        });
    }
}
