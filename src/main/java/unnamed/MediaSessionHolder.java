// Media session of the player (so headset and media buttons reach it) with its listener list.
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;

import java.util.ArrayList;

public class MediaSessionHolder {
    public final Object wrapper;
    public final Object listeners = new ArrayList<Object>();

    public MediaSessionHolder(Context context, int id) {
        wrapper = new MediaSessionWrapper(context, "XPlayer" + id);
    }

    public void setCallback(MediaSession.Callback callback) {
        ((MediaSessionWrapper) wrapper).session.setCallback(callback);
    }
}
