/*
 * Handles broadcasts for the ovulation widget. onDeleted and onDisabled only add a log entry after
 * the base call. onUpdate either launches a WidgetUpdateTask on an IO-dispatched scope or, when
 * coroutines are off, calls OvulationWidget.update directly. Subclasses cannot override any of
 * these.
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
import unnamed.OvulationWidget
import unnamed.WidgetUpdateTask

open class BasePCWidgetProviderOvulation : AppWidgetProvider() {

    final override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        ErrorReporter2.log("Ovulation widget被删除")
    }

    final override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        ErrorReporter2.log("Ovulation widget disabled")
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (CollectionUtils.useCoroutines()) {
                val defaultDispatcher = DispatcherHolder.defaultDispatcher
                val scope = CoroutineScopeFactory.create(IoDispatcher.instance)
                // The trailing 2 passed to WidgetUpdateTask distinguishes this widget's task from
                // the ones launched by the sibling providers.
                SyncPrefs.launch(scope, null, null, WidgetUpdateTask(context, appWidgetIds, null, 2), 3)
            } else {
                OvulationWidget.update(context, appWidgetIds)
            }
        } catch (e: Exception) {
            ErrorReporter2.report(e)
        } catch (e: Error) {
            ErrorReporter2.report(e)
        }
    }
}
