// Background merge of watch data: pill records (kind 28) or the symptoms of a data item (kind 16).
package unnamed

import android.content.Context
import app.braravex.BraraVexManager
import app.braravex.FlowDataMerger
import com.google.android.gms.wearable.DataMapItem

class MergeRunnable private constructor(private val task: () -> Unit) : Runnable {

    constructor(kind: Int, records: String?, context: Context, merger: BraraVexManager) :
        this({ if (records != null) merger.applyRemoteRecords(records, context) })

    constructor(kind: Int, item: DataMapItem, merger: FlowDataMerger, context: Context) :
        this({ merger.merge(context, item) })

    override fun run() {
        task()
    }
}
