// The one player that owns audio output: its media session and the receiver that pauses it when headphones are unplugged.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AudioFocusManager {

    public static AudioFocusManager instance;

    public PlayerController controller;
    public boolean registered;
    public MediaSessionHolder mediaSessionHolder;

    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean unplugged = AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                    || (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 1) == 0);
            if (unplugged && controller != null) {
                controller.applyPlayback(false);
            }
        }
    };

    public AudioFocusManager(PlayerController controller) {
        this.controller = controller;
    }
}
