// Answers on the account pages. Page V2 partner-link check: 0 a broken link (ended here, still signed in), 1 "end link" of the waiting-link prompt. Old-UI sync page: 0 sign-out confirmed, 1 the Dropbox link of an import (once linked the backup list opens), 2 the signed-out message closed (the page shows the new state).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2;
import com.dralavia.periodcalendar.sync.SyncActivity;

import app.restore.RestoreCallback;
import callback.Action;
import cloud.DropboxLogin;
import sync.SyncHelper;

public final class SyncCallback implements Action, RestoreCallback {
    private final Object owner;
    private final int code;

    public SyncCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Object invoke() {
        if (owner instanceof SyncSettingActivityV2) {
            SyncSettingActivityV2 activity = (SyncSettingActivityV2) owner;
            if (code == 0) {
                SyncHelper.unbind(activity, false);
                SyncHelper.setLoginState(activity, true);
            } else {
                SyncHelper.unbind(activity, true);
            }
            activity.updateSyncState(false);
        } else if (owner instanceof SyncActivity) {
            SyncActivity activity = (SyncActivity) owner;
            if (code == 0) {
                SyncActivity.onSignedOut(activity);
            } else {
                activity.refresh();
            }
        }
        return null;
    }

    @Override
    public void onCheckResult(boolean isLogined) {
        if (owner instanceof SyncActivity && isLogined) {
            SyncActivity activity = (SyncActivity) owner;
            DropboxLogin login = DropboxLogin.getInstance();
            login.setListener(new ExitCallback(activity));
            login.startListing(activity, login.getLoginListener());
        }
    }

    @Override
    public void onStart() {
        if (owner instanceof SyncActivity) {
            SyncActivity.skipPasswordCheckOnce((SyncActivity) owner);
        }
    }
}
