// Hears daily-log data merged from the watch and refreshes the Today tab.
package unnamed

import android.app.Activity
import app.braravex.FlowDataMerger
import app.data.SymptomRecord

class DailyLogListener(val activity: Activity, val source: Int) : FlowDataMerger.FlowDataListener {
    override fun onFlowMerged(version: Long, symptomRecord: SymptomRecord?, modifyTime: Long) {
        MainThread.post(Runnable { TabEvents.todayTab.update(null, System.currentTimeMillis()) })
    }
}
