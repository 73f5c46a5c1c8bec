/*
 * Runs once per calendar day when started: it checks whether every planned widget and every
 * planned notification from the stored lists was seen, reports pass or fail to analytics, and then
 * stops itself. Both checks read the planned and result lists kept by AutoCheckPrefs and empty
 * them after judging, so each day is judged once. Stopping goes through a Handler message, and
 * each branch of checkNotificationResult posts it, so that check must run last.
 */
package com.dralavia.periodcalendar.autocheck;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.utils.DiagnosticInfo;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCheckService extends Service {
    /**
     * A final field set to a constant is a compile-time constant, which lets it serve as a case
     * label in the handler.
     */
    private final int defaultFlag = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("AutoCheckService", "start.....");
        runDailyCheck();
        return super.onStartCommand(intent, flags, startId);
    }

    public void runDailyCheck() {
        // The check time is recorded before the checks, so a second start on the same day only
        // posts the stop message.
        String lastDay = AppSettings.dateUtil.formatDate(AutoCheckPrefs.getInstance().getLastCheckTime(this));
        String today = AppSettings.dateUtil.formatDate(System.currentTimeMillis());
        if (!lastDay.equals(today)) {
            AutoCheckPrefs.getInstance().recordCheckTime(this);
            checkWidgetResult();
            checkNotificationResult();
        } else {
            stopHandler.sendEmptyMessage(defaultFlag);
        }
    }

    /**
     * Created without a Looper argument, the Handler is tied to the thread that builds the
     * service; a message with what 0 calls stopSelf.
     */
    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultFlag:
                    Log.e("AutoCheckService", "stop.....");
                    stopSelf();
                    break;
            }
        }
    };

    private void checkNotificationResult() {
        try {
            // Reads the yesterday slots, which hold objects with id, hour and min and a plain
            // array of ids.
            String preSetting = AutoCheckPrefs.getInstance().getPreSettingDataYesterday(this);
            String result = AutoCheckPrefs.getInstance().getPreResultDataYesterday(this);
            boolean isPass = true;
            // No planned list means there is nothing to judge: stop without sending an event or
            // clearing anything.
            if (preSetting.equals("")) {
                stopHandler.sendEmptyMessage(defaultFlag);
            } else {
                if (result.equals("")) {
                    // Planned entries with no results at all count as a fail.
                    isPass = false;
                } else {
                    if (!preSetting.startsWith("[") || !result.startsWith("[")) {
                        // A value that is not an array stops the service with both slots left as
                        // stored and no event.
                        stopHandler.sendEmptyMessage(defaultFlag);
                        return;
                    }
                    try {
                        JSONArray preSettingJa = new JSONArray(preSetting);
                        JSONArray resultJa = new JSONArray(result);
                        outer:
                        for (int i = 0; i < preSettingJa.length(); i++) {
                            JSONObject job = preSettingJa.getJSONObject(i);
                            boolean isFind = false;
                            for (int j = 0; j < resultJa.length(); j++) {
                                int rid = resultJa.getInt(j);
                                if (rid == job.getInt("id")) {
                                    isFind = true;
                                    break;
                                }
                            }
                            if (!isFind) {
                                isPass = false;
                                break outer;
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error isPass keeps whatever value it had reached, so an error
                        // before any miss still counts as a pass.
                        ErrorReporter.getInstance().report(this, e);
                    }
                }
                // Both slots are emptied before the outcome is reported, so the same day cannot be
                // judged twice.
                AutoCheckPrefs.getInstance().setPreSettingDataYesterday(this, "");
                AutoCheckPrefs.getInstance().setPreResultDataYesterday(this, "");
                if (isPass) {
                    AnalyticsTracker.getInstance().sendEvent(this, "通知检测", "通过", "");
                    stopHandler.sendEmptyMessage(defaultFlag);
                } else {
                    // A failed check also stops the service once its results are recorded.
                    AutoCheckPrefs.getInstance().setShowHuaweiDialog(this, true);
                    AnalyticsTracker.getInstance().sendEvent(this, "通知检测", "不通过", "");
                    EventTracker.getInstance().record(this, DiagnosticInfo.getInstance(this).getSummary(this), true);
                    stopHandler.sendEmptyMessage(defaultFlag);
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
            stopHandler.sendEmptyMessage(defaultFlag);
        } catch (Error e) {
            ErrorReporter.getInstance().report(this, e);
            stopHandler.sendEmptyMessage(defaultFlag);
        }
    }

    private void checkWidgetResult() {
        // This check never stops the service itself; checkNotificationResult, which runs next,
        // posts the stop message.
        try {
            boolean isPass = true;
            String widgetId = AutoCheckPrefs.getInstance().getWidgetId(this);
            String resultWidgetId = AutoCheckPrefs.getInstance().getResultWidgetId(this);
            // With no planned widgets nothing is judged, cleared or reported.
            if (!widgetId.equals("")) {
                if (resultWidgetId.equals("")) {
                    isPass = false;
                } else {
                    if (!widgetId.startsWith("[") || !resultWidgetId.startsWith("[")) {
                        // A value that is not an array returns early with no event, leaving both
                        // lists stored.
                        return;
                    }
                    try {
                        JSONArray ja = new JSONArray(widgetId);
                        JSONArray ra = new JSONArray(resultWidgetId);
                        isPass = true;
                        outer:
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject job = ja.getJSONObject(i);
                            boolean isFind = false;
                            for (int j = 0; j < ra.length(); j++) {
                                // Result entries here are objects with an "id" field, unlike the
                                // plain ids in the notification results.
                                JSONObject rjob = ra.getJSONObject(j);
                                int rid = rjob.getInt("id");
                                if (rid == job.getInt("id")) {
                                    isFind = true;
                                    job.optString("type", "default");
                                    break;
                                }
                            }
                            if (!isFind) {
                                isPass = false;
                                break outer;
                            }
                        }
                    } catch (JSONException e) {
                        ErrorReporter.getInstance().report(this, e);
                    }
                }
                // Both widget lists are emptied before the pass or fail event is sent.
                AutoCheckPrefs.getInstance().setWidgetId(this, "");
                AutoCheckPrefs.getInstance().setResultWidgetId(this, "");
                if (isPass) {
                    AnalyticsTracker.getInstance().sendEvent(this, "widget检测", "通过", "");
                } else {
                    AnalyticsTracker.getInstance().sendEvent(this, "widget检测", "不通过", "");
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        } catch (Error e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }
}
