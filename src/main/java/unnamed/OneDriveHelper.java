// Result of the Google Drive import screens (request 40001), one shared instance (cloud.DriveLogin).
package unnamed;

import android.content.Intent;

import cloud.DriveLogin;

public final class OneDriveHelper {
    private static final OneDriveHelper INSTANCE = new OneDriveHelper();

    public static OneDriveHelper getInstance() {
        return INSTANCE;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, boolean fromSync) {
        DriveLogin.getInstance().onActivityResult(requestCode, resultCode, data, fromSync);
    }
}
