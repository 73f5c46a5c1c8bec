// Background merge of watch data items: temperatures (kind 4) or water (kind 5).
package unnamed

import android.content.Context
import app.braravex.TempDataMerger
import app.braravex.WaterDataMerger
import com.google.android.gms.wearable.DataMapItem

class MergeTaskRunnable private constructor(private val task: () -> Unit) : Runnable {

    constructor(kind: Int, item: DataMapItem, merger: TempDataMerger, context: Context) :
        this({ merger.merge(context, item) })

    constructor(kind: Int, item: DataMapItem, merger: WaterDataMerger, context: Context) :
        this({ merger.merge(context, item) })

    override fun run() {
        task()
    }
}
