// Video surface of the player: a VideoView (MediaPlayer) with the state the player screen reads (foreground, play state, the prepared MediaPlayer).
package com.torsavia.inplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class XVideoView extends VideoView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 200;
    public static final int STATE_COMPLETED = 301;

    /** A first frame has been drawn after start. */
    public interface OnVideoFrameRenderedListener {
        void onVideoFrameRendered(XVideoView view);
    }

    public boolean inForeground;
    public int currentState = STATE_IDLE;
    /** The player once the source is prepared; null before and after release. */
    public MediaPlayer mediaPlayer;
    private OnVideoFrameRenderedListener frameListener;
    private MediaPlayer.OnInfoListener userInfoListener;
    private boolean awaitingFrame;
    private final MediaPlayer.OnInfoListener frameInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && awaitingFrame) {
                awaitingFrame = false;
                if (frameListener != null) {
                    frameListener.onVideoFrameRendered(XVideoView.this);
                }
            }
            return userInfoListener != null && userInfoListener.onInfo(mp, what, extra);
        }
    };

    public XVideoView(Context context) {
        super(context);
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoFrameRenderedListener(OnVideoFrameRenderedListener listener) {
        frameListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        userInfoListener = l;
        super.setOnInfoListener(frameInfoListener);
    }

    /** Mode 2 renders: playback runs and the next frame is reported. */
    public void setRender(int mode) {
        if (mode == 2) {
            awaitingFrame = true;
            super.setOnInfoListener(frameInfoListener);
            start();
        }
    }

    public void suspendPlayback() {
        suspend();
    }

    public void resumeVideo() {
        resume();
    }

    public void releasePlayback() {
        stopPlayback();
        mediaPlayer = null;
        currentState = STATE_IDLE;
    }
}
