/*
 * Runs storage and account runtime-permission requests for a BaseActivity, with explanation
 * dialogs and a retry loop around them. A request stores its PermissionCallback on the activity,
 * then either asks the system with request code 10001 or 10002, or shows a dialog that sends the
 * user to the app's system settings page. retry and checkStoragePermission show a BigCoverDialog
 * whose OK button runs the request again. StorageRetryListener and StorageRetryCallback carry the
 * storage case through that loop. One lazily created instance is shared through getInstance.
 */
package com.dralavia.periodcalendar.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import dialog.BigCoverDialog;
import dialog.ThemedAlertDialog;

import app.remoteconfig.AppSettings;

import app.backup2.EventReporter;

public class PermissionChecker {

    private static PermissionChecker instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }


    public void requestAccountPermission(final BaseActivity activity, final PermissionCallback callback) {
        // The callback is stored on the activity before either branch runs, so it sits in the same
        // field whichever path follows.
        activity.accountListener = callback;
        boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.GET_ACCOUNTS);

        boolean asked = AppSettings.isAccountAsked(activity);
        // When the stored asked flag is set or the system says a rationale should be shown, the
        // flag is cleared and the system prompt is requested. Otherwise the user goes through the
        // settings dialog, which reports onDenied(true).
        if (asked || show) {
            AppSettings.setAccountAsked(activity, false);
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.GET_ACCOUNTS},
                    10002);

        } else {
            String message = activity.getString(R.string.account_permission_explained_text);
            showRationale(activity, message, callback, "Account");
        }
    }

    public void requestStoragePermission(BaseActivity activity, final PermissionCallback callback) {
        activity.storageListener = callback;

        boolean show = false;
        // From API 33, storage means READ_MEDIA_IMAGES. Earlier versions check write and request
        // both read and write external storage. All of these use request code 10001, which retry
        // switches on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            show = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            show = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        boolean asked = AppSettings.isStorageAsked(activity);
        if (asked || show) {
            AppSettings.setStorageAsked(activity, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                        10001);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10001);
            }
        } else {
            String message = activity.getString(R.string.storage_permission_explained_text);
            showRationale(activity, message, callback, "Storage");
        }
    }

    public void checkStoragePermission(@NonNull final BaseActivity activity, @Nullable final OnGrantedListener listener, final String source) {
        // Either permission counts, since only one of them applies on a given API level.
        boolean hasPermission = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        if (hasPermission && listener != null) {
            listener.onGranted();
            return;
        }

        // Otherwise the big cover dialog explains the need, and its OK button leads through
        // StorageRetryListener to requestStoragePermission.
        BigCoverDialog dialog = new BigCoverDialog();
        dialog.showBigCover(activity, R.string.storage, R.string.storage_permission_explained_text, R.string.btn_allow, 0,
                new StorageRetryListener(this, activity, listener, source));
    }

    public boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so this returns true without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a themed dialog from dialog_ask_permission with the given text and an upper-cased
     * settings button.
     */
    private void showRationale(final Activity activity, String content, final PermissionCallback callback, final String source) {
        final AlertDialog dialog = new ThemedAlertDialog.ThemedBuilder(activity).create();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_ask_permission, null);
        TextView explainText = dialogView.findViewById(R.id.explain_text);
        View textLayout = dialogView.findViewById(R.id.get_permission_layout);
        TextView textView = dialogView.findViewById(R.id.get_permission);
        explainText.setText(content);
        textView.setText(activity.getString(R.string.main_setting).toUpperCase());
        textLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens this app's system details page through a package: URI, then reports
                // onDenied(true) at once, before the user has changed anything there.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                dialog.dismiss();
                EventReporter.getInstance().reportEvent(activity, "权限", "永久拒绝", "Setting");
                if (callback != null) {
                    callback.onDenied(true);
                }
            }
        });
        // Cancelling the dialog also counts as a permanent denial.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDenied(true);
                }
            }
        });
        dialog.setView(dialogView);
        dialog.show();
        EventReporter.getInstance().reportEvent(activity, "权限", "永久拒绝", "弹出");

    }

    /**
     * The title is always the storage string. The body is the account explanation for 10002 and
     * the storage explanation for any other code.
     */
    public void retry(final BaseActivity activity, final int requestCode, final PermissionCallback callback) {
        BigCoverDialog dialog = new BigCoverDialog();
        dialog.showBigCover(activity, R.string.storage, requestCode == 10002
                        ? R.string.account_permission_explained_text : R.string.storage_permission_explained_text,
                R.string.retry, R.string.cancel, new BigCoverDialog.BigCoverListener() {
                    @Override
                    public void onOkClicked() {
                        // OK reruns the matching request, and a code other than 10001 or 10002
                        // does nothing. Cancel and dismiss both end in onDenied(true), which stops
                        // the StorageRetryCallback loop.
                        switch (requestCode) {
                            case 10001:
                                requestStoragePermission(activity, callback);
                                break;
                            case 10002:
                                requestAccountPermission(activity, callback);
                                break;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (callback != null) {
                            callback.onDenied(true);
                        }
                    }

                    @Override
                    public void onCancelClicked() {
                        if (callback != null) {
                            callback.onDenied(true);
                        }
                    }
                });
    }

    /** The old backup screen's name for retry: explains the permission, then asks for it again. */
    public void openPermissionSettings(BaseActivity activity, int requestCode, PermissionCallback callback) {
        retry(activity, requestCode, callback);
    }

    /**
     * Success hook for checkStoragePermission; it has no denial method.
     */
    public interface OnGrantedListener {
        void onGranted();
    }
}
