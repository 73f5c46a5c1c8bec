// Background save of the log file a watch sends (kind 14).
package unnamed

import android.content.Context
import app.data.WearLogExporter
import com.google.android.gms.wearable.DataMapItem

class DataRunnable(private val kind: Int, private val item: DataMapItem, private val context: Context) : Runnable {

    override fun run() {
        WearLogExporter.exportLogFile(context, item)
    }
}
