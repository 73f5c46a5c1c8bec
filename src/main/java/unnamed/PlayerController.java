// State and views of the video player screen: source and playlist, position, volume, overlays and the play state.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.activities.PlayerActivity;

import java.util.ArrayList;

public class PlayerController {

    /** Message that hides the volume bar after the last volume key. */
    private static final int MSG_HIDE_VOLUME = 4;

    public final PlayerActivity activity;
    public final PlaybackControls playbackControls;
    public final Context dialogContext;
    public final XVideoView videoView;
    public final TextView titleView;
    public final View enabledControlsView;
    public final View disabledControlsView;
    public final ImageView playlistButton;
    public final View playlistPanel;
    public final AudioManager audioManager;
    public final int maxVolume;
    private final ProgressBar volumeBar;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_VOLUME) {
                volumeBar.setVisibility(View.GONE);
            }
        }
    };

    public final View.OnClickListener playlistClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playlistPanel.setVisibility(playlistPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    };

    public boolean controlsEnabled;
    public boolean playlistMode;
    public boolean positionSaved;
    public boolean userPaused;
    public boolean pendingRender;
    public boolean pendingPrepare;
    public boolean destroyed;
    public boolean exitConfirmEnabled;
    public boolean portrait;
    /** Whether the video played when the screen was last paused; null before the first pause. */
    public Boolean wasPlaying;
    public int startPosition;
    public int playlistIndex;
    public int savedVolume;
    public long lastBackPressTime;
    public ArrayList<VideoPlayListBean> playlist;
    public PopupWindow optionsPopup;
    public PopupHolder speedHolder;

    private String source;
    private int screenMode;

    public PlayerController(PlayerActivity activity, PlaybackControls controls) {
        this.activity = activity;
        this.playbackControls = controls;
        this.dialogContext = activity;
        videoView = activity.findViewById(R.id.player_video);
        titleView = activity.findViewById(R.id.player_title);
        enabledControlsView = activity.findViewById(R.id.player_controls_enabled);
        disabledControlsView = activity.findViewById(R.id.player_controls_disabled);
        playlistButton = activity.findViewById(R.id.player_playlist_button);
        playlistPanel = activity.findViewById(R.id.player_playlist_panel);
        volumeBar = activity.findViewById(R.id.player_volume);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        View playPause = activity.findViewById(R.id.player_play_pause);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean play = !videoView.isPlaying();
                userPaused = !play;
                applyPlayback(play);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackControls.setControlsShown(true);
            }
        });
        videoView.setOnPreparedListener(mp -> {
            videoView.mediaPlayer = mp;
            videoView.currentState = XVideoView.STATE_PREPARED;
            if (startPosition > 0) {
                videoView.seekTo(startPosition);
            }
            if (pendingPrepare) {
                pendingPrepare = false;
                applyPlayback(false);
            } else {
                applyPlayback(true);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            videoView.currentState = XVideoView.STATE_COMPLETED;
            savePosition(0);
            playNext();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoView.mediaPlayer = null;
            activity.setKeepScreenOn(false);
            activity.stopSessionTimer();
            playbackControls.setPlayState(false);
            return true;
        });
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("video_player", Context.MODE_PRIVATE);
    }

    /** 0 fits the video in the screen, 1 fills the screen. */
    public void setScreenMode(int mode) {
        screenMode = mode;
        updateLayout();
    }

    public void setSource(String path) {
        source = path;
        positionSaved = false;
    }

    public void prepare() {
        if (source != null) {
            videoView.setVideoURI(Uri.parse(source));
        }
    }

    public void applyPlayback(boolean play) {
        if (play) {
            videoView.start();
            activity.setKeepScreenOn(true);
            activity.startSessionTimer();
        } else {
            videoView.pause();
            activity.setKeepScreenOn(false);
            activity.stopSessionTimer();
        }
        playbackControls.setPlayState(play);
    }

    /** Remembers where the current video stopped, so a later start can offer to continue there. */
    public void savePosition(int position) {
        positionSaved = true;
        if (source != null) {
            prefs().edit().putInt("position_" + source, position).apply();
        }
    }

    public void resetPlayerState() {
        pendingRender = false;
        handler.removeMessages(MSG_HIDE_VOLUME);
        volumeBar.setVisibility(View.GONE);
    }

    /** Closes the playlist panel or an open popup; true when something was closed. */
    public boolean dismissOverlays(boolean animate) {
        if (playlistPanel.getVisibility() == View.VISIBLE) {
            playlistPanel.setVisibility(View.GONE);
            return true;
        }
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
            optionsPopup = null;
            return true;
        }
        return false;
    }

    public void setControlsVisible(boolean visible) {
        playbackControls.setControlsShown(visible);
    }

    /** Sizes the video to the screen mode: fitted and centred, or filling the screen. */
    public void updateLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        if (screenMode == 1) {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        videoView.setLayoutParams(lp);
    }

    /** Sets the music volume (levels above the maximum stay at the maximum). */
    public void setVolumeLevel(int level) {
        savedVolume = level;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(level, maxVolume), 0);
    }

    public void setVolumeProgress(int progress) {
        volumeBar.setVisibility(View.VISIBLE);
        volumeBar.setProgress(progress);
    }

    private void playNext() {
        if (playlist == null || playlistIndex + 1 >= playlist.size()) {
            applyPlayback(false);
            return;
        }
        playlistIndex++;
        VideoPlayListBean next = playlist.get(playlistIndex);
        titleView.setText(next.title);
        startPosition = 0;
        setSource(next.path);
        prepare();
    }
}
