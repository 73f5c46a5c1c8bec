// Back on the player screen: closes an overlay first, else leaves (see PlayerActivity.handleBackPress).
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.torsavia.xplayer.activities.PlayerActivity;

public class BackPressCallback extends OnBackPressedCallback {

    private final PlayerActivity activity;

    public BackPressCallback(PlayerActivity activity, int kind) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        PlayerActivity.handleBackPress(activity);
    }
}
