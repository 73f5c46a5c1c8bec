/*
 * Handles data messages from Firebase Cloud Messaging. The "postdata" value is parsed as a JSON
 * array, and each object with an "id" may become a reminder notification through ReminderNotifier.
 * A notification is skipped when its push time is more than 30 minutes from now, and the offset in
 * hours is reported instead. After the loop, a background thread waits one second and then reloads
 * period data and refreshes the period, pill and water caches. Each step is logged through
 * CrashReportManager.
 */
package com.dralavia.periodcalendar.fcm;

import app.log.CrashReportManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.alarm.ReminderNotifier;

import analytics.EventTracker;

import app.cache.PeriodCache;
import app.cache.PillCache;
import app.cache.WaterCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppSettings;

import app.backup2.PeriodDataLoader;
import app.backup2.EventReporter;

/**
 * 消息推送服务
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //将方法名写入日志文本
        CrashReportManager.getInstance().writeLog(this, "FCM:onMessageReceived");
        //判断接收到消息的内容是不是空
        if (remoteMessage.getData().size() > 0) {
            //获取消息的数据负载
            Map map = remoteMessage.getData();
            // Without a "postdata" key this stays null, parsing it throws into the outer catch,
            // and nothing is shown or refreshed.
            String postData = null;
            //通过key值查找有没有存值
            if (map.containsKey("postdata")) {
                postData = (String) map.get("postdata");
            }
            //向日志文件写入postdata的内容
            CrashReportManager.getInstance().writeLog(this, "FCM:" + ((String) map.get("postdata")));
            try {
                JSONArray jsonArray = new JSONArray(postData);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj.has("id")) {
                        ReminderNotifier reminderNotifier = new ReminderNotifier();
                        // The "days" value is passed as the third argument to showReminder, and it
                        // is -1 when the key is missing.
                        int version = -1;
                        try {
                            if (obj.has("days")) {
                                version = obj.optInt("days", -1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both fall back to -1 when their keys are missing or not numeric, and -1
                        // for pushTime means "no time check".
                        int id;
                        long pushTime;
                        try {
                            id = obj.optInt("id", -1);
                            try {
                                pushTime = obj.optLong("pushtime", -1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                pushTime = -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = -1;
                            pushTime = -1;
                        }
                        //没有有效ID,直接结束
                        if (id == -1) {
                            // A missing id leaves the whole method, so any later entries in the
                            // array are skipped and the cache refresh thread is never started.
                            return;
                        }

                        //当前时间毫秒数
                        long currentTime = System.currentTimeMillis();
                        //推送时间偏移超过30分钟的通知不显示,只上报偏移小时数
                        if (pushTime != -1 && pushTime < currentTime
                                && currentTime - pushTime > 30 * 60 * 1000) {
                            // The offset is reported in hours as a float. Example: a push time 45
                            // minutes in the past gives 2,700,000 ms, which is over 1,800,000 ms,
                            // so 0.75 is reported and nothing is shown.
                            EventReporter.getInstance().reportEvent(this, "FCM", "通知偏移", "推迟:" + ((float) (currentTime - pushTime) / (60 * 60 * 1000)));
                        } else if (pushTime != -1 && pushTime > currentTime
                                && pushTime - currentTime > 30 * 60 * 1000) {
                            EventReporter.getInstance().reportEvent(this, "FCM", "通知偏移", "提前:" + ((float) (pushTime - currentTime) / (60 * 60 * 1000)));
                        } else {
                            // notify
                            if (AppSettings.getInstance().showTemperature) {
                                CrashReportManager.getInstance().writeLog(this, "Notification: FCM fire " + id);
                                // The show is logged and counted only when showReminder returns
                                // true.
                                if (reminderNotifier.showReminder(this, id, version)) {
                                    CrashReportManager.getInstance().writeLog(this, "Notification: FCM show " + id);

                                    EventTracker.track(this, "通知", "弹出方式-总计");
                                    EventReporter.getInstance().reportEvent(this, "通知", "弹出方式", "FCM");
                                }
                            }
                        }
                    }
                }

                // The refresh runs off the service thread after a one-second pause; an interrupted
                // sleep is only printed and the reloads still run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PeriodDataLoader.getInstance().loadPeriods(MyFirebaseMessagingService.this);
                        PeriodCache.getInstance().update(MyFirebaseMessagingService.this, false);
                        PillCache.getInstance().refresh(MyFirebaseMessagingService.this, false);
                        WaterCache.getInstance().update(MyFirebaseMessagingService.this, true);
                    }
                }).start();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
