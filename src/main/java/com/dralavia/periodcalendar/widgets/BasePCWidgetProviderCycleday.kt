/*
 * Handles broadcasts for the cycle-day widget. Deletion and disabling are logged. onUpdate redraws
 * the given ids through a launched WidgetUpdateTask when CollectionUtils.useCoroutines() is true,
 * and otherwise calls CycledayWidget.update synchronously. The final overrides keep subclasses
 * from altering this flow.
 */
package com.dralavia.periodcalendar.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import unnamed.CollectionUtils
import unnamed.SyncPrefs
import unnamed.CoroutineScopeFactory
import unnamed.CycledayWidget
import unnamed.DispatcherHolder
import unnamed.ErrorReporter2
import unnamed.IoDispatcher
import unnamed.WidgetUpdateTask

open class BasePCWidgetProviderCycleday : AppWidgetProvider() {

    final override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        ErrorReporter2.log("CD widget被删除")
    }

    final override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        ErrorReporter2.log("CD widget disabled")
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (CollectionUtils.useCoroutines()) {
                val defaultDispatcher = DispatcherHolder.defaultDispatcher
                val scope = CoroutineScopeFactory.create(IoDispatcher.instance)
                // The last task argument 1 selects this provider's variant, where the All,
                // Ovulation and Period providers pass 0, 2 and 3.
                SyncPrefs.launch(scope, null, null, WidgetUpdateTask(context, appWidgetIds, null, 1), 3)
            } else {
                CycledayWidget.update(context, appWidgetIds)
            }
        } catch (e: Exception) {
            ErrorReporter2.report(e)
        } catch (e: Error) {
            ErrorReporter2.report(e)
        }
    }
}
