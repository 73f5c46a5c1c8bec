/*
 * Uploads pending notice data once a messaging token arrives, but only when the stored data has
 * changed and the network is up. Entries whose push time is not after the start of today are
 * dropped first. The rest go to FcmSendTask on a new thread, together with this listener, which
 * carries the owner FcmNotice and the context the task needs.
 */
package app.alarm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.backup2.HttpUtil;
import app.core.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FcmListener implements com.google.android.gms.tasks.OnSuccessListener<String> {
    final FcmNotice owner;
    final Context context;

    FcmListener(FcmNotice owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onSuccess(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Returns early when nothing has changed since the last recorded send, so repeated token
        // callbacks do not post the same data again.
        if (!PushDataStore.getInstance().hasDataChanged(context)) {
            Log.e("fcm", "has no new Data");
            return;
        } else {
            Log.e("fcm", "has new Data");
        }
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Log.e("fcm", "Network Error!");
            return;
        }
        JSONArray dataArray = PushDataStore.getInstance().getCurrentArray(context);
        if (dataArray != null && dataArray.length() > 0) {

            //清理历史数据
            try {
                JSONArray newDataArray = new JSONArray();
                // An entry is kept only if its pushTime is strictly later than today's start, so
                // an item stamped exactly at midnight today is dropped. Entries for which fromJson
                // returns null are kept as they are.
                long todayTime = DateUtils.calculator.getDayStart(System.currentTimeMillis());
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    NoticeItem item = NoticeItem.fromJson(jsonObject);
                    if (item != null) {
                        if (item.pushTime > todayTime) {
                            newDataArray.put(jsonObject);
                        } else {
                            Log.e("fcm", "Clear " + item.id + " time：" + DateUtils.calculator.formatDateTime(item.pushTime));
                        }
                    } else {
                        newDataArray.put(jsonObject);
                    }
                }
                dataArray = newDataArray;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dataArray.length() <= 0) {
                return;
            }

            final String data = dataArray.toString();

            // Task success listeners run on the main thread, where Android forbids network I/O, so
            // the HTTP work moves to a separate thread.
            new Thread(new FcmSendTask(this, token, data)).start();

        }
    }
}
