/*
 * Process-wide NTP time source. getInstance builds one client from the system "ntp_server" and
 * "ntp_timeout" settings, with fallbacks. syncWithNtp runs one SntpRequest and caches its time,
 * the elapsed-realtime of receipt and half the round trip. getCachedNtpTime reads back the cached
 * time.
 */
package ntp;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class NtpClient {
    private static NtpClient instance;

    private final String server;
    private final long timeoutMs;

    private boolean synced = false;

    private long cachedNtpTime;
    private long cachedElapsedRealtime;
    private long networkDelay;

    private NtpClient(String server, long timeout) {
        this.server = server;
        this.timeoutMs = timeout;
    }

    /**
     * Synchronized so concurrent first calls create one instance. The settings are read only on
     * that first call, so later changes to them are not picked up.
     */
    public static synchronized NtpClient getInstance(Context context) {
        if (instance == null) {
            context.getResources();
            ContentResolver resolver = context.getContentResolver();

            String ntpServer = Settings.Global.getString(resolver, "ntp_server");
            long timeout = Settings.Global.getLong(resolver, "ntp_timeout", 20_000L);

            String defaultServer = (ntpServer == null) ? "pool.ntp.org" : ntpServer;
            instance = new NtpClient(defaultServer, timeout);
        }
        return instance;
    }

    /**
     * A failed request leaves earlier cached values untouched. getCachedNtpTime stays 0 until the
     * first success.
     */
    public boolean syncWithNtp() {
        if (server == null) {
            return false;
        }

        SntpRequest client = new SntpRequest();

        if (client.requestTime(server, (int) timeoutMs)) {
            synced = true;
            cachedNtpTime = client.getNtpTime();
            cachedElapsedRealtime = client.getRequestElapsedRealtime();

            networkDelay = (client.getRoundTripDelay() / 2);
            return true;
        }
        return false;
    }

    public long getCachedNtpTime() {
        return cachedNtpTime;
    }
}
