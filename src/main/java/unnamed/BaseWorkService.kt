// Started service that hands each start intent to handleIntent on the main thread and then stops itself; the work it starts may go on in its own thread.
package unnamed

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class BaseWorkService : Service() {

    abstract fun handleIntent(intent: Intent)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            handleIntent(intent)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
