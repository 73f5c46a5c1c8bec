/*
 * Keeps one process-wide map from integer ids to service Intents and starts those Intents one at a
 * time, highest id first. enqueue records an intent and, if the serviceRunning flag in
 * AppSettings2 is clear, sets the flag and starts the next intent straight away; otherwise the
 * intent waits. A service that finishes calls startNextService to hand over, as WidgetService
 * does, and stores the result back into serviceRunning. Both methods are synchronized on the
 * single instance.
 */
package com.dralavia.periodcalendar.service;

import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings2;

import java.util.HashMap;

/**
 * 顺序启动Service
 *
 */
public class PendingServiceQueue {

    private static PendingServiceQueue instance = null;

    /**
     * 需要启动的service队列
     */
    public HashMap<Integer, Intent> pendingIntents;

    public synchronized static PendingServiceQueue getInstance() {
        if (instance == null) {
            instance = new PendingServiceQueue();
        }
        return instance;
    }

    private PendingServiceQueue() {
        pendingIntents = new HashMap<Integer, Intent>();
    }

    /**
     * 加入到service queue中
     *
     * @param context
     * @param id
     * @param intent
     */
    public synchronized void enqueue(Context context, Integer id, Intent intent) {
        // An id that is already waiting is ignored, so the first intent queued under an id stays
        // until it is started.
        if (pendingIntents.containsKey(id)) {
            return;
        } else {
            if (!AppSettings2.getInstance().serviceRunning) {
                AppSettings2.getInstance().serviceRunning = true;
                pendingIntents.put(id, intent);
                // If nothing could be started, the flag is cleared again so that a later enqueue
                // tries to start a service instead of only queuing.
                if (!startNextService(context)) {
                    AppSettings2.getInstance().serviceRunning = false;
                }
            } else {
                pendingIntents.put(id, intent);
            }
        }
    }


    /**
     * 启动接着的service（id最大者优先）
     *
     * @param context
     * @return 是否启动了service
     */
    public synchronized boolean startNextService(Context context) {
        boolean hasNext = false;
        try {
            Intent intent = null;
            // The -1 sentinel means a key of -1 or lower is never picked and stays in the map.
            Integer num = -1;
            for (Integer n: pendingIntents.keySet())  {
                if (num < n) {
                    num = n;
                }
            }
            if (num != -1) {
                intent = pendingIntents.get(num);
                pendingIntents.remove(num);

                // 启动7时，同时移除5和6
                if(num == 7) {
                    pendingIntents.remove(6);
                    pendingIntents.remove(5);
                }

            }
            if (intent != null) {
                context.startService(intent);
                hasNext = true;
            }
        } catch (Exception e) {
            // The chosen entry has already been removed, so an intent whose start throws is lost
            // and the method returns false.
            ErrorReporter.getInstance().report(context, e);
        }
        return hasNext;
    }
}
