/*
 * Stores and returns a SurfaceTexture and accepts a listener for it.
 */
package player;

import android.graphics.SurfaceTexture;

public interface TextureHost {
	void setSurfaceTexture(SurfaceTexture texture);

	SurfaceTexture getSurfaceTexture();

	void setTextureListener(TextureListener listener);
}
