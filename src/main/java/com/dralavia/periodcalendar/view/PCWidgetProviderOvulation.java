/*
 * Widget provider for the ovulation widget, whose type in the shared id list is "O". On update it
 * queues a WidgetService intent with code 5 via PendingServiceQueue. It then adds any widget id
 * not yet listed in AutoCheckPrefs as {id, "O"}, saves the list and tracks an analytics event.
 * Exceptions and Errors are caught and sent to ErrorReporter. The delete and disable callbacks
 * only log events.
 */
package com.dralavia.periodcalendar.view;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;
import com.dralavia.periodcalendar.service.PendingServiceQueue;
import com.dralavia.periodcalendar.service.WidgetService;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCWidgetProviderOvulation extends AppWidgetProvider {


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try{
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            Intent intent = new Intent(context, WidgetService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Runs before the JSON handling, so the service request is queued even if that
            // handling fails.
            PendingServiceQueue.getInstance().enqueue(context, 5, intent);

            //保存 widget id 和对应类型
            String ids = AutoCheckPrefs.getInstance().getWidgetId(context);
            JSONArray jsonArray;
            // Without a leading "[" the stored value is replaced by a new array; a malformed array
            // throws, and the catch below skips the save.
            if (ids.startsWith("[")) {// check json head
                jsonArray = new JSONArray(ids);
            } else {
                jsonArray = new JSONArray();
            }
            // An id that is already present keeps whatever type it has. For example, stored []
            // with ids {4,4} gives [{id:4,type:"O"}], because the second 4 finds the first.
            for (int appWidgetId : appWidgetIds) {
                boolean hasId = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.getInt("id") == appWidgetId) {
                        hasId = true;
                        break;
                    }
                }
                if (!hasId) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", appWidgetId);
                    jsonObject.put("type", "O");
                    jsonArray.put(jsonObject);
                }
            }
            // Writes back the whole merged array; entries are never removed here.
            AutoCheckPrefs.getInstance().setWidgetId(context, jsonArray.toString());
            AnalyticsTracker.getInstance().trackEventWithSettings(context, "widget", "update", "Ovulation", null);
        }catch(Exception e){
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e){
            // Error subclasses are caught too and reported the same way.
            ErrorReporter.getInstance().report(context, e);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Logs the event only; stored ids are untouched.
        EventTracker.getInstance().logEvent(context, "Ovulation widget被删除");

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        EventTracker.getInstance().logEvent(context, "Ovulation widget disabled");
    }




}
