// The file path of a picked ringtone, as app.backup2's getPath finds it.
package rf;

import android.content.Context;
import android.net.Uri;

import app.backup2.AndroidUtils;

public class RingtoneUtils {

    public static String getPath(Context context, Uri uri) {
        return AndroidUtils.getPath(context, uri);
    }
}
