// Media buttons (headset, Bluetooth) play and pause the video of the player that holds audio focus.
package unnamed;

import android.media.session.MediaSession;

public class MediaSessionCallback extends MediaSession.Callback {

    private final AudioFocusManager manager;

    public MediaSessionCallback(AudioFocusManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPlay() {
        if (manager.controller != null) {
            manager.controller.applyPlayback(true);
        }
    }

    @Override
    public void onPause() {
        if (manager.controller != null) {
            manager.controller.applyPlayback(false);
        }
    }
}
