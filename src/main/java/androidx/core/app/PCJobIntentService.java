// The app's JobIntentService base: hands each queued work item to handleWork(Intent).
package androidx.core.app;

import android.content.Intent;

import androidx.annotation.NonNull;

public abstract class PCJobIntentService extends JobIntentService {

    protected abstract void handleWork(Intent intent);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        handleWork(intent);
    }
}
