// Base of the app's background work services: a JobIntentService that hands each queued intent to onHandleIntent.
package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public abstract class BaseIntentService extends JobIntentService {

    protected abstract void onHandleIntent(@NonNull Intent intent);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }
}
