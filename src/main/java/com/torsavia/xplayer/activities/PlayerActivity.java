/*
 * Hosts full-screen playback of a video playlist passed in the launching Intent. onCreate reads
 * the list, list name and start index, builds PlaybackControls and a PlayerController, applies any
 * position and index from a saved Bundle, and prepares the source. startPlayback (from onResume)
 * and onPause form a pair: the first binds the process-wide AudioFocusManager singleton to this
 * controller, activates its media session and registers a noisy-audio receiver; the second undoes
 * this and pauses, saves or suspends playback. All lifecycle, key and configuration handling acts
 * on fields of the PlayerController, which stays null if onCreate finished early.
 */
package com.torsavia.xplayer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.XVideoView;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppContextHolder;
import unnamed.AudioFocusManager;
import unnamed.BackPressCallback;
import unnamed.CastClickListener;
import unnamed.IteratorExceptions;
import unnamed.MediaSessionCallback;
import unnamed.MediaSessionHolder;
import unnamed.MediaSessionWrapper;
import unnamed.PlaybackControls;
import unnamed.PlaybackPromptListener;
import unnamed.PlayerController;
import unnamed.PopupHolder;
import unnamed.ReceiverCompat;
import unnamed.UiUtils;
import unnamed.WindowColorUtils;

public class PlayerActivity extends AppCompatActivity {

    public boolean initialized = false;
    public boolean resumed;
    public PlayerController playerController;
    public Bundle savedState;
    public long sessionStartTime = -1;

    /**
     * Back is consumed first by closing an open overlay. With exit confirmation on, a press more
     * than 2000 ms after the last one only shows a toast and records the time. For example,
     * presses at 10000 and 11500 give a toast and then finish; presses at 10000 and 13000 give two
     * toasts.
     */
    public static void handleBackPress(PlayerActivity activity) {
        PlayerController c = activity.playerController;
        if (c != null) {
            if (c.dismissOverlays(true)) return;
            if (c.exitConfirmEnabled) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - c.lastBackPressTime > 2000) {
                    UiUtils.showToast(R.string.player_exit_again);
                    c.lastBackPressTime = currentTime;
                    return;
                }
            }
        }
        activity.finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlayerController c = playerController;
        if (c != null) {
            // Index -1 is stored when there is no playlist; onCreate's range check rejects it and
            // keeps the Intent's index.
            outState.putInt("jfkvof1", c.startPosition);
            outState.putInt("jfkonkf2", c.playlist != null && !c.playlist.isEmpty() ? c.playlistIndex : -1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerController c = playerController;
        if (c == null) return;
        boolean nowPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        // Only an actual portrait/landscape flip closes overlays and popups. Each popup reference
        // is set to null so later code sees it as closed.
        if (nowPortrait != c.portrait) {
            c.portrait = nowPortrait;
            if (c.dismissOverlays(false)) {
                c.setControlsVisible(false);
                c.resetPlayerState();
            }
            PopupWindow popup = c.optionsPopup;
            if (popup != null && popup.isShowing()) {
                c.optionsPopup.dismiss();
                c.optionsPopup = null;
            }
            PopupHolder holder = c.speedHolder;
            if (holder != null) {
                PopupWindow popupWindow = holder.popupWindow;
                if (popupWindow != null && popupWindow.isShowing()) {
                    PopupHolder speedHolder = c.speedHolder;
                    PopupWindow popupWindow2 = speedHolder.popupWindow;
                    if (popupWindow2 != null && popupWindow2.isShowing()) {
                        speedHolder.popupWindow.dismiss();
                    }
                    // speedHolder is cleared only when its popup was showing; a hidden one is
                    // kept.
                    c.speedHolder = null;
                }
            }
        }
        // Runs on every configuration change, including ones with no orientation flip.
        c.updateLayout();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 3));
        savedState = savedInstanceState;
        setContentView(R.layout.simple_player_view_player);
        // initialized is set before the Intent is checked, so the early finish below still counts
        // as initialized with playerController left null.
        if (!initialized) {
            initialized = true;
            setKeepScreenOn(true);
            ArrayList<VideoPlayListBean> videos = null;
            String name = null;
            int index = -1;
            if (getIntent() != null) {
                videos = getIntent().getParcelableArrayListExtra("hyfaY85R");
                name = getIntent().getStringExtra("nfm4Tugj");
                index = getIntent().getIntExtra("usk31vfX", -1);
            }
            // A missing or empty list ends the activity with a toast before any controller exists;
            // later lifecycle methods rely on their null checks.
            if (videos == null || videos.isEmpty()) {
                super.finish();
                UiUtils.showToast(R.string.player_no_video);
                return;
            }
            // An out-of-range index falls back to the first entry, e.g. index 5 with 3 videos
            // becomes 0.
            if (index < 0 || index >= videos.size()) index = 0;
            // video, path and the entry position are taken here; a valid saved index below
            // replaces index, video and path.
            VideoPlayListBean video = videos.get(index);
            String path = video.path;
            int savedPosition = (int) video.position;
            PlaybackControls controls = new PlaybackControls(7);
            controls.autoHide = true;
            controls.host = this;
            controls.setControlsShown(false);
            boolean restored = false;
            // The saved position key marks a recreation. Its values override the entry's position,
            // and the saved index is used only when it is inside the list.
            if (savedState != null && savedState.containsKey("jfkvof1")) {
                restored = true;
                savedPosition = savedState.getInt("jfkvof1", savedPosition);
                int savedIndex = savedState.getInt("jfkonkf2", -1);
                if (savedIndex >= 0 && savedIndex < videos.size()) {
                    index = savedIndex;
                    video = videos.get(index);
                    path = video.path;
                }
            }
            // A negative position becomes 0, e.g. -500 starts at 0.
            int startPos = savedPosition < 0 ? 0 : savedPosition;
            PlayerController c = new PlayerController(this, controls);
            c.titleView.setText(video.title);
            c.enabledControlsView.setVisibility(View.VISIBLE);
            c.controlsEnabled = true;
            c.disabledControlsView.setVisibility(View.GONE);
            c.setScreenMode(PreferenceManager.getDefaultSharedPreferences(AppContextHolder.get()).getInt("xuWEdsJa", 0));
            c.startPosition = startPos;
            if (!videos.isEmpty()) {
                ImageView listBtn = c.playlistButton;
                listBtn.setVisibility(View.VISIBLE);
                listBtn.setOnClickListener(c.playlistClickListener);
                c.playlist = videos;
                c.playlistIndex = index;
                View panel = c.playlistPanel;
                if (panel != null) {
                    TextView listName = panel.findViewById(R.id.play_list_name);
                    TextView listCount = panel.findViewById(R.id.play_list_count);
                    listName.setText(name);
                    listCount.setText(String.valueOf(videos.size()));
                }
            }
            // playlistMode decides the onPause and startPlayback branches: in this mode a
            // non-finishing pause only pauses the player and does not suspend it.
            c.playlistMode = true;
            c.setSource(video.path);
            playerController = c;
            // playerController is assigned before prepare, so code reaching the activity's field
            // during preparation finds the controller.
            c.prepare();
            // The resume prompt appears only on a fresh launch with a positive position; a
            // recreated activity continues without asking.
            if (startPos > 0 && !restored) {
                UiUtils.showDialog(playerController.dialogContext, getString(R.string.player_continue_prompt), new PlaybackPromptListener(6, this, path));
            }
            View castBtn = findViewById(R.id.xcast_ad);
            CastClickListener listener = new CastClickListener();
            listener.activity = this;
            if (castBtn != null) {
                ((ImageView) castBtn).setImageResource(R.drawable.ic_cast_white);
                castBtn.setOnClickListener(listener);
            }
            if (castBtn != null) {
                castBtn.setVisibility(View.VISIBLE);
            }
            // Playback starts here only when onResume had already set resumed; otherwise onResume
            // starts it.
            if (resumed) {
                startPlayback();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!initialized) return;
        PlayerController c = playerController;
        if (c != null) {
            // The flag is set and all pending handler messages (null token) are removed before the
            // player is released, so no queued work runs against a released player.
            c.destroyed = true;
            c.handler.removeCallbacksAndMessages(null);
            c.videoView.setOnVideoFrameRenderedListener(null);
            c.videoView.releasePlayback();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        PlayerController c = playerController;
        if (c != null) {
            Handler h = c.handler;
            // Volume runs from 0 to twice maxVolume, but the progress bar is capped at maxVolume.
            // With maxVolume 15 and savedVolume 15, VOLUME_UP gives level 16 and progress 15;
            // level 31 would clamp to 30.
            int half = c.maxVolume;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Re-reading the music stream picks up changes made outside this activity before
                // stepping, unless a boost above maxVolume is active.
                int current = c.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (c.savedVolume != current && !(c.savedVolume > half && current == half)) {
                    c.savedVolume = current;
                }
                int target = c.savedVolume + (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? -1 : 1);
                int max = half << 1;
                if (target > max) target = max;
                else if (target < 0) target = 0;
                c.setVolumeLevel(target);
                int progress = target > half ? half : target;
                c.setVolumeProgress(progress);
                // Message 4 is rescheduled 1000 ms after the latest press, so repeated presses
                // keep postponing it.
                h.removeMessages(4);
                h.sendEmptyMessageDelayed(4, 1000L);
                // The key is consumed, so the system does not also change the volume.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // resumed is cleared even before the initialized check, so onCreate never starts playback
        // after a pause.
        resumed = false;
        if (!initialized) return;
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        PlayerController c = playerController;
        AudioFocusManager afm = AudioFocusManager.instance;
        // The receiver and session are released only when the singleton still belongs to this
        // controller and is registered, so another player's registration is left untouched.
        if (afm != null && afm.controller == c && afm.registered) {
            getApplicationContext().unregisterReceiver(afm.noisyReceiver);
            MediaSessionHolder holder = afm.mediaSessionHolder;
            if (holder != null && ((MediaSessionWrapper) holder.wrapper).session.isActive()) {
                MediaSessionHolder h = afm.mediaSessionHolder;
                ((MediaSessionWrapper) h.wrapper).session.setActive(false);
                Iterator<?> it = ((ArrayList<?>) h.listeners).iterator();
                if (it.hasNext()) throw IteratorExceptions.createException(it);
            }
            afm.registered = false;
        }
        PlayerController c2 = playerController;
        AudioFocusManager afm2 = AudioFocusManager.instance;
        // Clearing the singleton makes the next startPlayback build a new manager and media
        // session.
        if (afm2 != null && afm2.controller == c2) {
            MediaSessionHolder holder = afm2.mediaSessionHolder;
            if (holder != null) {
                MediaSessionWrapper wrapper = (MediaSessionWrapper) holder.wrapper;
                wrapper.released = true;
                wrapper.session.release();
            }
            afm2.mediaSessionHolder = null;
            AudioFocusManager.instance = null;
        }
        PlayerController c3 = playerController;
        if (c3 != null) {
            XVideoView vv = c3.videoView;
            Activity act = c3.activity;
            // Window brightness is saved to preferences only when the activity is finishing.
            if (act.isFinishing()) {
                float brightness = act.getWindow().getAttributes().screenBrightness;
                PreferenceManager.getDefaultSharedPreferences(AppContextHolder.get())
                        .edit().putFloat("brightness", brightness).apply();
            }
            vv.inForeground = false;
            if (c3.playlistMode) {
                // On finishing, the current position is saved once and the player suspended;
                // otherwise only the playing state is kept and playback paused, leaving the player
                // in place for startPlayback.
                if (act.isFinishing()) {
                    if (!c3.positionSaved) c3.savePosition(c3.startPosition = vv.getCurrentPosition());
                    vv.suspendPlayback();
                } else {
                    c3.wasPlaying = vv.isPlaying();
                    if (c3.wasPlaying) vv.pause();
                }
            } else if (vv.currentState == 301) {
                c3.resetPlayerState();
                vv.suspendPlayback();
            } else {
                // The playing state and current position are recorded so startPlayback can seek
                // back and decide whether to play, and the position is saved once.
                c3.userPaused = false;
                c3.resetPlayerState();
                c3.wasPlaying = vv.isPlaying();
                int pos = vv.getCurrentPosition();
                c3.startPosition = pos;
                if (!c3.positionSaved) c3.savePosition(pos);
                vv.suspendPlayback();
            }
        }
        stopSessionTimer();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        if (!initialized) return;
        startPlayback();
    }

    public final void startPlayback() {
        getWindow().setStatusBarColor(Integer.MIN_VALUE);
        WindowColorUtils.applyStatusBarColor(getWindow(), Integer.MIN_VALUE);
        PlayerController c = playerController;
        if (c != null) {
            AudioFocusManager afm = AudioFocusManager.instance;
            // The singleton is created for, or rebound to, this controller, so onPause's ownership
            // checks match it.
            if (afm == null) {
                AudioFocusManager.instance = new AudioFocusManager(c);
            } else {
                afm.controller = c;
            }
            AudioFocusManager afm2 = AudioFocusManager.instance;
            // Registration happens once per registered flag; the media session is built lazily and
            // reused across pause/resume until onPause releases it.
            if (!afm2.registered) {
                Context ctx = getApplicationContext();
                afm2.registered = true;
                MediaSessionHolder holder = afm2.mediaSessionHolder;
                if (holder == null) {
                    afm2.mediaSessionHolder = new MediaSessionHolder(ctx, 0);
                    afm2.mediaSessionHolder.setCallback(new MediaSessionCallback(afm2));
                    ((MediaSessionWrapper) afm2.mediaSessionHolder.wrapper).session.setFlags(3);
                }
                MediaSessionHolder h2 = afm2.mediaSessionHolder;
                ((MediaSessionWrapper) h2.wrapper).session.setActive(true);
                Iterator<?> it = ((ArrayList<?>) h2.listeners).iterator();
                if (it.hasNext()) throw IteratorExceptions.createException(it);
                IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                noisyFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                noisyFilter.setPriority(Integer.MAX_VALUE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ReceiverCompat.registerReceiver(ctx, afm2.noisyReceiver, noisyFilter);
                } else {
                    ctx.registerReceiver(afm2.noisyReceiver, noisyFilter);
                }
            }
            PlayerController c2 = playerController;
            PlayerActivity act = c2.activity;
            // The stream volume is resynced so the volume keys step from the current system level.
            c2.savedVolume = c2.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            XVideoView vv = c2.videoView;
            vv.inForeground = true;
            // wasPlaying is a nullable Boolean; in playlist mode playback was only paused, so
            // resuming just restores keep-screen-on and the session timer.
            if (c2.playlistMode) {
                if (c2.wasPlaying != null && c2.wasPlaying) {
                    act.setKeepScreenOn(true);
                    act.startSessionTimer();
                }
                return;
            }
            // null means no onPause has recorded a state yet, so there is nothing to restore.
            if (c2.wasPlaying == null) return;
            vv.resumeVideo();
            // After a user pause nothing is rendered or queued; otherwise render mode 2 is set at
            // once or deferred through pendingRender.
            if (!c2.userPaused) {
                if (c2.wasPlaying) {
                    vv.setRender(2);
                } else {
                    c2.pendingRender = true;
                }
            }
            // The player always seeks back to the position recorded in onPause before the play
            // state is restored.
            vv.seekTo(c2.startPosition);
            if (!c2.wasPlaying) {
                // Without a media player the source is prepared again with pendingPrepare set;
                // with one, applyPlayback(false) is applied.
                if (vv.mediaPlayer == null) {
                    c2.pendingPrepare = true;
                    c2.prepare();
                } else {
                    c2.applyPlayback(false);
                }
            }
            boolean play = c2.wasPlaying;
            PlaybackControls pc = c2.playbackControls;
            if (!play) {
                pc.setPlayState(false);
            } else {
                pc.setControlsShown(false);
            }
        } else {
            // No controller means onCreate ended early, so the activity just finishes.
            super.finish();
        }
    }

    public final void setKeepScreenOn(boolean keep) {
        if (isFinishing()) return;
        Window window = getWindow();
        if (window == null) return;
        if (keep) {
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.
            window.addFlags(128);
        } else {
            window.clearFlags(128);
        }
    }

    public final void startSessionTimer() {
        // -1 means the timer is not running; repeated starts keep the first start time.
        if (sessionStartTime == -1) {
            sessionStartTime = System.currentTimeMillis();
        }
    }

    public final void stopSessionTimer() {
        // The field is reset to -1 so the next start records a fresh time.
        if (sessionStartTime != -1) {
            long now = System.currentTimeMillis();
            sessionStartTime = -1;
        }
    }
}
