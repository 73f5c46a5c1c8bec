/*
 * Handles home-screen widget broadcasts for this widget family. Deletion and disabling are just
 * logged. onUpdate redraws the given ids either through a launched WidgetUpdateTask or directly
 * through WidgetUpdater, as CollectionUtils.useCoroutines() decides. Every override is final, so
 * subclasses cannot change this behaviour.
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
import unnamed.WidgetUpdateTask
import unnamed.WidgetUpdater

open class BasePCWidgetProviderAll : AppWidgetProvider() {

    final override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        ErrorReporter2.log("P&O widget被删除")
    }

    final override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        ErrorReporter2.log("P&O widget disabled")
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (CollectionUtils.useCoroutines()) {
                val defaultDispatcher = DispatcherHolder.defaultDispatcher
                val scope = CoroutineScopeFactory.create(IoDispatcher.instance)
                // The 0 passed as the task's last argument is what sets this provider apart from
                // its sibling providers, which pass 1, 2 and 3.
                SyncPrefs.launch(scope, null, null, WidgetUpdateTask(context, appWidgetIds, null, 0), 3)
            } else {
                WidgetUpdater.update(context, appWidgetIds)
            }
        } catch (e: Exception) {
            ErrorReporter2.report(e)
        } catch (e: Error) {
            ErrorReporter2.report(e)
        }
    }
}
