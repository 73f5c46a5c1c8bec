// The old backup screen's "back up to" choice: one row per target (Dropbox, Google Drive, local, e-mail, share...); the screen sets each row's click listener.
package com.dralavia.periodcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.dropbox.DropboxManager;
import com.dralavia.periodcalendar.sync.googledrive.GoogleDriveManager;

public class BackupOptionsDialog extends Dialog {
    protected final Handler handler;
    private final View dropboxView, dropboxLogoutView, googleDriveView, googleDriveLogoutView, localView,
            emailView, shareView, howToBackupView;

    /** showGoogleDrive: Google Play services or a Google account is there, so Drive is offered. */
    public BackupOptionsDialog(Context context, boolean showGoogleDrive, Handler handler) {
        super(context);
        this.handler = handler;
        setTitle(R.string.option_backup_title);
        LinearLayout list = RestoreOptionsDialog.rows(this);
        dropboxView = RestoreOptionsDialog.addRow(list, R.string.option_dropbox, true);
        dropboxLogoutView = RestoreOptionsDialog.addRow(list, R.string.option_dropbox_logout, new DropboxManager(context).isLinked());
        googleDriveView = RestoreOptionsDialog.addRow(list, R.string.option_google_drive, showGoogleDrive);
        googleDriveLogoutView = RestoreOptionsDialog.addRow(list, R.string.option_google_drive_logout, showGoogleDrive && GoogleDriveManager.isAuthorized(context));
        localView = RestoreOptionsDialog.addRow(list, R.string.option_local_backup, true);
        emailView = RestoreOptionsDialog.addRow(list, R.string.option_email, true);
        shareView = RestoreOptionsDialog.addRow(list, R.string.option_share, true);
        howToBackupView = RestoreOptionsDialog.addRow(list, R.string.option_how_to_backup, true);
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

    public View getEmailView() {
        return emailView;
    }

    public View getShareView() {
        return shareView;
    }

    public View getHowToBackupView() {
        return howToBackupView;
    }
}
