/*
 * Holds a Player's listener slots and gives subclasses notify methods that call those listeners
 * back with this player as the source. Each setter replaces the previous listener. With no
 * listener set, a notify method does nothing, and notifyError and notifyInfo return false.
 */
package player;

public abstract class BasePlayer implements Player {
		

	
	private OnCompletionListener completionListener;
	
	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}
	
	/**
	 * Subclasses call this to report completion; it does nothing when no completion listener is
	 * set.
	 */
	protected void notifyCompletion() {
		if(completionListener != null)
		{
			completionListener.onCompletion(this);
		}
	}
	
	private OnPreparedListener preparedListener;

	private OnBufferingListener bufferingListener;

	private OnSizeChangedListener sizeChangedListener;
	
	/**
	 * Passes width, height, num and den to the listener unchanged.
	 */
	protected final void notifySizeChanged(int width, int height, int num, int den)
	{
		if(sizeChangedListener != null)
		{
			sizeChangedListener.onVideoSizeChanged(this, width, height, num, den);
		}
	}

	@Override
	public final void setOnSizeChangedListener(OnSizeChangedListener listener) {
		sizeChangedListener = listener;
	}
	
	private OnInfoListener infoListener;
	
	private OnErrorListener errorListener;
	
	
	/**
	 * Returns the listener's own boolean result, or false when no error listener is set.
	 */
	protected final boolean notifyError(int what, int detail)
	{
		if(errorListener != null)
		{
			return errorListener.onError(this, what, detail);
		}
		return false;
	}


	/**
	 * Returns the listener's own boolean result, or false when no info listener is set.
	 */
	protected final boolean notifyInfo(int what, int detail)
	{
		if(infoListener != null)
		{
			return infoListener.onInfo(this, what, detail);
		}
		return false;
	}
	
	private OnReleaseListener releaseListener;
	
	protected final void notifyRelease()
	{
		if(releaseListener != null)
		{
			releaseListener.onRelease(this);
		}
	}

	@Override
	public final void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public final void setOnReleaseListener(OnReleaseListener listener) {
		releaseListener = listener;
	}

	@Override
	public final void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public final void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}

	@Override
	public final void setOnBufferingListener(OnBufferingListener listener) {
		bufferingListener = listener;
	}

	private PlayerEventListener eventListener;

	@Override
	public final void setOnEventListener(PlayerEventListener listener) {
		eventListener = listener;
	}
}
