/*
 * Declares what a media player backend offers: setting a data source, preparing, playback control,
 * seeking, volume, looping, and rendering to a SurfaceHolder or Surface. It also covers reading
 * track, size and position details, and release. Callbacks are registered through the nested
 * listener interfaces, several of which declare no methods and serve only as types.
 */
package player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import android.media.MediaPlayer.TrackInfo;

public interface Player {


	void seekTo(long start);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	int getAudioSessionId();

	int getVideoWidth();

	int getVideoHeight();

	void setOnSizeChangedListener(OnSizeChangedListener listener);

	TrackInfo[] getTrackInfo();

	void setAudioStreamType(int type);

	void setOnCompletionListener(OnCompletionListener listener, boolean postEvent);

	void setDataSourcePath(String path);

	void reset();

	void setOnErrorListener(OnErrorListener listener);

	int getBufferPercentage();

	void setDisplay(SurfaceHolder surface);

	void setSurface(Surface surface);

	@TargetApi(14)
	void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headerData);

	void setVolume(float leftVolume, float rightVolume);

	int getSeekMode();

	void setLooping(boolean looping);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnBufferingListener(OnBufferingListener listener);

	void setOnEventListener(PlayerEventListener listener);

	void setOnReleaseListener(OnReleaseListener listener);

	void release();

	interface PlayerEventListener {
	}

	interface OnPreparedListener {

	}

	interface OnBufferingListener {
	}

	interface OnInfoListener {

		/**
		 * The boolean returned here and by onError is what BasePlayer's notifyInfo and notifyError
		 * pass back to the code that raised the event.
		 */
		boolean onInfo(Player player, int what, int detail);
	}

	interface OnErrorListener {
		boolean onError(Player player, int what, int detail);
	}

	interface OnReleaseListener {
		void onRelease(Player player);

	}

	interface OnCompletionListener {

		void onCompletion(Player player);
	}

	interface OnSizeChangedListener {
		/**
		 * Gets the player plus width, height, num and den exactly as BasePlayer.notifySizeChanged
		 * receives them.
		 */
		void onVideoSizeChanged(Player player, int width, int height, int num, int den);
	}

	interface Callback {
		void onFinished();
	}
}
