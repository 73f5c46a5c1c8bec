/*
 * Uploads a one-shot diagnostic report as soon as the service is created, then stops itself.
 * onCreate hands off to sendLog, which joins app and device info into a form body and POSTs it on
 * a new worker thread, so no network work runs on the main thread. The success path and both catch
 * branches post message 0 to the handler, and its handleMessage answers 0 by calling stopSelf. The
 * service cannot be bound, so it lives only from its start until that message arrives.
 */
package com.dralavia.periodcalendar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;

import com.dralavia.periodcalendar.log.DeviceInfo;
import com.dralavia.periodcalendar.log.EventLogger;
import com.dralavia.periodcalendar.utils.AppInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 把日志发送到服务器，发送结束后停止服务
 */
public class LogService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so a start request that arrives while an upload
        // is running does not begin a second one.
        sendLog(this);
    }

    private void sendLog(final Context context) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                OutputStream os = null;
                InputStreamReader in = null;
                StringBuffer data = new StringBuffer();
                // The body is a single form field, msg, whose value is the URL-encoded report; the
                // Content-Type header set below declares this form encoding.
                data.append("msg=");
                EventLogger.getInstance().log(context, "send log");
                // App info comes first, then a blank line, then device info.
                String str = AppInfo.getInstance(context).getInfo(context) + "\n\n"
                        + DeviceInfo.getInstance().getInfo(context);
                data.append(URLEncoder.encode(str));
                try {
                    URL url = new URL("https://dev2.logs.example/log_mail.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // With both timeouts at 10000 ms, a stalled connect or read fails into the
                    // catch branch, which still stops the service.
                    conn.setConnectTimeout(10000); // 设置连接超时时间为10秒
                    conn.setReadTimeout(10000); // 设置读取时间为10秒
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Charset", "utf-8");
                    os = conn.getOutputStream();
                    os.write(data.toString().getBytes());
                    // The response body is read only for HTTP 200; any other status skips straight
                    // to disconnect and the stop message.
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        in = new InputStreamReader(conn.getInputStream());
                        char[] bs = new char[1024];
                        int len;
                        StringBuffer sb = new StringBuffer();
                        while ((len = in.read(bs)) != -1) {
                            sb.append(bs, 0, len);
                        }
                    }
                    conn.disconnect();
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } catch (Error e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // Streams are closed after the stop message is queued; an IOException while
                    // closing is only printed.
                    try {
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }


    /**
     * The Handler is built with the service on its creating thread, so stopSelf runs on that
     * thread's looper rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    stopSelf();
                    break;

                default:
                    break;
            }

        }
    };
}
