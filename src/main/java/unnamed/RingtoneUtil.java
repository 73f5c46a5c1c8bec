// The reminder sound from its stored forms: a file path first, else the content URI.
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class RingtoneUtil {

    public static Uri parseUri(String path, String uri) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return Uri.fromFile(new File(path));
        }
        if (!TextUtils.isEmpty(uri)) {
            return Uri.parse(uri);
        }
        return null;
    }
}
