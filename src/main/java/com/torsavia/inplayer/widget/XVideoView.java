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

    public XVideoView(Context context) {
        super(context);
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoFrameRenderedListener(OnVideoFrameRenderedListener listener) {
        frameListener = listener;
    }

    /** Mode 2 renders: playback runs and the next frame is reported. */
    public void setRender(int mode) {
        if (mode == 2) {
            start();
            if (frameListener != null) {
                frameListener.onVideoFrameRendered(this);
            }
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
