// The old backup screen's "restore from" choice: one row per source (Dropbox, Google Drive, local file...); the screen sets each row's click listener.
package com.dralavia.periodcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.dropbox.DropboxManager;
import com.dralavia.periodcalendar.sync.googledrive.GoogleDriveManager;

public class RestoreOptionsDialog extends Dialog {
    protected final LinearLayout list;
    protected final Handler handler;
    private final View dropboxView, dropboxLogoutView, googleDriveView, googleDriveLogoutView, localView,
            fileChooserView, howToRestoreFileView, howToRestoreView;

    /** showGoogleDrive: Google Play services or a Google account is there, so Drive is offered. */
    public RestoreOptionsDialog(Context context, boolean showGoogleDrive, Handler handler) {
        super(context);
        this.handler = handler;
        setTitle(R.string.option_restore_title);
        list = rows(this);
        dropboxView = addRow(list, R.string.option_dropbox, true);
        dropboxLogoutView = addRow(list, R.string.option_dropbox_logout, new DropboxManager(context).isLinked());
        googleDriveView = addRow(list, R.string.option_google_drive, showGoogleDrive);
        googleDriveLogoutView = addRow(list, R.string.option_google_drive_logout, showGoogleDrive && GoogleDriveManager.isAuthorized(context));
        localView = addRow(list, R.string.option_local_backup, true);
        fileChooserView = addRow(list, R.string.option_file_chooser, true);
        howToRestoreFileView = addRow(list, R.string.option_how_to_restore_file, true);
        howToRestoreView = addRow(list, R.string.option_how_to_restore, true);
    }

    static LinearLayout rows(Dialog dialog) {
        LinearLayout list = new LinearLayout(dialog.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(dialog.getContext());
        scroll.addView(list);
        dialog.setContentView(scroll);
        return list;
    }

    static View addRow(LinearLayout list, int textRes, boolean shown) {
        TextView row = new TextView(list.getContext());
        row.setText(textRes);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (16 * list.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setClickable(true);
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
        list.addView(row);
        return row;
    }

    public View getDropboxView() {
        return dropboxView;
    }

    public View getDropboxLogoutView() {
        return dropboxLogoutView;
    }

    public View getGoogleDriveView() {
        return googleDriveView;
    }

    public View getGoogleDriveLogoutView() {
        return googleDriveLogoutView;
    }

    public View getLocalView() {
        return localView;
    }

    public View getFileChooserView() {
        return fileChooserView;
    }

    public View getHowToRestoreFileView() {
        return howToRestoreFileView;
    }

    public View getHowToRestoreView() {
        return howToRestoreView;
    }
}
