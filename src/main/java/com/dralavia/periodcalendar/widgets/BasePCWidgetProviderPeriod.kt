/*
 * Handles broadcasts for the period widget. Removal and disabling are recorded through
 * ErrorReporter2.log. onUpdate refreshes the listed ids, through a coroutine WidgetUpdateTask when
 * CollectionUtils.useCoroutines() allows it and through PeriodWidget.update otherwise. The final
 * modifiers fix this behaviour for subclasses.
 */
package com.dralavia.periodcalendar.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import unnamed.CollectionUtils
import unnamed.SyncPrefs
import unnamed.CoroutineScopeFactory
import unnamed.DispatcherHolder
import unnamed.ErrorReporter2
import unnamed.IoDispatcher
import unnamed.PeriodWidget
import unnamed.WidgetUpdateTask

open class BasePCWidgetProviderPeriod : AppWidgetProvider() {

    final override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        ErrorReporter2.log("Period widget被删除")
    }

    final override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        ErrorReporter2.log("Period widget disabled")
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (CollectionUtils.useCoroutines()) {
                val defaultDispatcher = DispatcherHolder.defaultDispatcher
                val scope = CoroutineScopeFactory.create(IoDispatcher.instance)
                // Passing 3 as the task's last argument tags this as the period widget's update,
                // where the other providers use 0 to 2.
                SyncPrefs.launch(scope, null, null, WidgetUpdateTask(context, appWidgetIds, null, 3), 3)
            } else {
                PeriodWidget.update(context, appWidgetIds)
            }
        } catch (e: Exception) {
            ErrorReporter2.report(e)
        } catch (e: Error) {
            ErrorReporter2.report(e)
        }
    }
}
