/*
 * Process-wide NTP time source that keeps the result of the last successful query. On first use it
 * reads the server host and timeout from global system settings, defaulting to pool.ntp.org and
 * 20000 ms. Later getInstance calls ignore their context. query() delegates to SntpClient and
 * stores values only when the request succeeds.
 */
package com.dralavia.periodcalendar.time;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

public class NtpClient {
    private static NtpClient instance;

    private final String server;
    private final long timeout;

    /**
     * Set to true after the first successful query and never reset.
     */
    private boolean synced;

    private long networkTime;
    private long responseElapsed;

    private long halfDelay;

    private NtpClient(String server, long timeout) {
        this.server = server;
        this.timeout = timeout;
    }

    public static synchronized NtpClient getInstance(Context context) {
        if(instance == null) {
            Resources res = context.getResources();
            ContentResolver resolver = context.getContentResolver();
            String host = Settings.Global.getString(resolver, "ntp_server");
            long timeout = Settings.Global.getLong(resolver, "ntp_timeout", 20000);
            instance = new NtpClient(host == null ? "pool.ntp.org" : host,
                    timeout);
        }
        return instance;
    }

    public boolean query() {
        boolean syncRequested = false;

        if (server != null) {
            SntpClient client = new SntpClient();
            // The long timeout is narrowed to int milliseconds for the socket timeout.
            if(client.requestTime(server, (int)timeout)) {
                synced = true;
                networkTime = client.getNtpTime();
                responseElapsed = client.getNowElapsed();
                // Half of the round trip, that is, the estimated one-way network delay.
                halfDelay = client.getRoundTripDelay() / 2;
                syncRequested = true;
            }
        }
        return syncRequested;
    }

    /**
     * Returns 0 until a query succeeds. The value is the corrected wall-clock time at the moment
     * the response arrived and does not advance on later reads.
     */
    public long getNetworkTime() {
        return networkTime;
    }
}
