// Import of a backup file from cloud storage through the system file chooser (request 20001), one shared instance (cloud.CloudLogin).
package unnamed;

import android.app.Activity;
import android.content.Intent;

import app.restore.RestoreStateListener;
import cloud.CloudLogin;

public final class GoogleDriveHelper {
    private static final GoogleDriveHelper INSTANCE = new GoogleDriveHelper();

    public static GoogleDriveHelper getInstance() {
        return INSTANCE;
    }

    public void startImport(Activity activity, RestoreStateListener listener) {
        CloudLogin.getInstance().importData(activity, listener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, boolean fromSync) {
        CloudLogin.getInstance().onActivityResult(requestCode, resultCode, data, fromSync);
    }
}
