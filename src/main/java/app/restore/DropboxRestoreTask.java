/*
 * Drives a Dropbox restore in steps: startLogin links the account, startListing fetches backups,
 * onFileChosen starts the download, and restoreFromPath finishes the job. A login that cannot
 * complete at once sets pendingLogin, and resumeLogin completes it on a background thread. Codes
 * 101 and 102 from the worker classes are handled here; all others go to the base mapping.
 */
package app.restore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.Toast;

import app.backup.DropboxHelper;

import com.dralavia.periodcalendar.R;

import ui.dialog.error.NoBackupFileDialog;

public class DropboxRestoreTask extends BaseRestoreTask {
    RestoreCallback callback;
    /**
     * Set when startAuth is called and cleared by resumeLogin, so authorization is finished only
     * once per login attempt.
     */
    boolean pendingLogin = false;

    DropboxHelper dropboxSession;

    public DropboxRestoreTask() {
        super();
        errorBase = 40000;
    }

    private void startDownload(final Activity act, final String path, final String rev) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new DropboxDownloadTask(this,act, path, rev)).start();
    }

    // 在后台线程完成 Dropbox 授权，并在主线程回调结果
    private void finishLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean finished = dropboxSession.finishAuth();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            callback.onCheckResult(true);
                        } else {
                            callback.onCheckResult(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uses the activity field, which startLogin sets and startListing does not, so login must come
     * first.
     */
    void notifyListener(final RestoreStepListener l) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onFinished();
                }
            }
        });
    }


    @Override
    protected void handleResult(Message msg) {
        switch (msg.what) {
            // Code 101 shows the no-backup dialog with errorBase + 1008 (41008) but calls no
            // listener. Code 102 shows a toast, opens a help page in a browser and reports 41009.
            case 101:
                new NoBackupFileDialog().showNoBackupFile(activity, errorBase + 1008, null);
                break;
            case 102:
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.dropbox_restore_data_failed), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.dropbox.com/help/security/version-history-overview"));
                activity.startActivity(intent);
                notifyResult(false, errorBase + 1009);
                break;
            default:
                super.handleResult(msg);
        }
    }

    /**
     * A linked account with a callback gets onCheckResult(true) at once and no onStart. An
     * unlinked account starts authorization and gets onStart. A linked account with a null
     * callback gets nothing.
     */
    public void startLogin(Activity activity, RestoreCallback callback) {
        this.activity = activity;
        this.callback = callback;
        dropboxSession = new DropboxHelper(this.activity);
        if (dropboxSession.isLinked()) {
            if (callback != null) {
                (callback).onCheckResult(true);
                return;
            }
        } else {
            dropboxSession.startAuth();
            pendingLogin = true;
        }
        if (callback != null) {
            callback.onStart();
        }

    }

    public void startListing(final Activity activity, RestoreStepListener listener) {
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new DropboxListTask(this, activity, listener)).start();
    }

    /**
     * Only an OK result for request 30001 starts a download, using the "path" and "rev" extras of
     * the returned intent.
     */
    public void onFileChosen(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                String rev = data.getStringExtra("rev");
                startDownload(activity, path, rev);
            }
        }
    }

    public void resumeLogin() {
        if (pendingLogin && dropboxSession != null && callback != null) {
            pendingLogin = false;
            finishLogin();
        }
    }

}
