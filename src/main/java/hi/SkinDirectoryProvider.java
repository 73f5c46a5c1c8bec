// Folder of the downloaded skins: files/skin, holding one <package>.jpg background per skin.
package hi;

import android.content.Context;

import java.io.File;

public class SkinDirectoryProvider {

    public static File getSkinDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "skin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
