// Starts the automatic local backup (service.AutoBackupService) when it is part of the app.
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class AutoBackup {
    private static final AutoBackup INSTANCE = new AutoBackup();

    public static AutoBackup getInstance() {
        return INSTANCE;
    }

    /** Runs a backup now; force makes it run even when one ran today. */
    public void schedule(Context context, boolean force) {
        Intent intent = new Intent().setClassName(context, "com.dralavia.periodcalendar.service.AutoBackupService");
        intent.putExtra("force", force);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
