// Answer to "continue where you stopped?": yes keeps the saved position, no starts the video from the beginning.
package unnamed;

import android.content.DialogInterface;

import com.torsavia.xplayer.activities.PlayerActivity;

public class PlaybackPromptListener implements DialogInterface.OnClickListener {

    private final PlayerActivity activity;
    private final String path;

    public PlaybackPromptListener(int kind, PlayerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlayerController c = activity.playerController;
        if (c != null && which != DialogInterface.BUTTON_POSITIVE) {
            c.startPosition = 0;
            c.videoView.seekTo(0);
            c.savePosition(0);
        }
        dialog.dismiss();
    }
}
