// The player's media session, marked released once it has been let go.
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;

public class MediaSessionWrapper {
    public final MediaSession session;
    public boolean released;

    public MediaSessionWrapper(Context context, String tag) {
        session = new MediaSession(context, tag);
    }
}
