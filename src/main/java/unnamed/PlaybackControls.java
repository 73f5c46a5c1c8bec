// The player's control bar: shown and hidden (hiding itself after a while when autoHide is set), with a play/pause button.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.torsavia.xplayer.activities.PlayerActivity;

public class PlaybackControls {

    private static final long AUTO_HIDE_DELAY = 3000;

    public boolean autoHide;
    public PlayerActivity host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setControlsShown(false);
        }
    };

    public PlaybackControls(int kind) {
    }

    public void setControlsShown(boolean shown) {
        handler.removeCallbacks(hide);
        if (host == null) {
            return;
        }
        View bar = host.findViewById(R.id.player_control_bar);
        if (bar != null) {
            bar.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        if (shown && autoHide) {
            handler.postDelayed(hide, AUTO_HIDE_DELAY);
        }
    }

    /** Shows the button for the next action: pause while playing, play otherwise. */
    public void setPlayState(boolean playing) {
        if (host == null) {
            return;
        }
        TextView button = host.findViewById(R.id.player_play_pause);
        if (button != null) {
            button.setText(playing ? R.string.player_pause : R.string.player_play);
            button.setSelected(playing);
        }
        setControlsShown(true);
    }
}
