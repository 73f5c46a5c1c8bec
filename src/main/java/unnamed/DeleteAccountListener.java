// The Firebase account of the old-UI sync page was deleted (or the deletion failed): logged.
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class DeleteAccountListener implements OnCompleteListener<Void> {
    private final SyncActivity activity;
    private final int code;

    public DeleteAccountListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        ErrorLogger.getInstance().log(activity, "delete firebase user: " + (task.isSuccessful() ? "success" : "failed"));
    }
}
