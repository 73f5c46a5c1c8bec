/*
 * Performs one SNTP exchange over UDP and keeps the results. requestTime sends a 48-byte packet to
 * port 123 of the host and waits up to the timeout for the reply, which lands in the same buffer.
 * From the reply's origin, receive and transmit timestamps it computes the corrected time, the
 * elapsed-realtime at receipt and the round-trip delay. The getters return 0 until a call
 * succeeds.
 */
package ntp;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpRequest {
    private long ntpTime;
    private long requestElapsedRealtime;
    private long roundTripDelay;

    /**
     * Reads four bytes at pos as an unsigned big-endian 32-bit number. The high-bit fix turns a
     * byte of -1 into 255, so FF FF FF FF yields 4294967295 instead of a negative value.
     */
    private long readTimestamp(byte[] buffer, int pos) {
        int secIndex = pos;

        int s0 = buffer[secIndex++];
        int s1 = buffer[secIndex++];
        int s2 = buffer[secIndex++];
        int s3 = buffer[secIndex];

        if ((s0 & 0x80) == 0x80) {
            s0 = (s0 & 0x7F) + 0x80;
        }

        if ((s1 & 0x80) == 0x80) {
            s1 = (s1 & 0x7F) + 0x80;
        }

        if ((s2 & 0x80) == 0x80) {
            s2 = (s2 & 0x7F) + 0x80;
        }

        if ((s3 & 0x80) == 0x80) {
            s3 = (s3 & 0x7F) + 0x80;
        }

        return ((long) s0 << 24)
                + ((long) s1 << 16)
                + ((long) s2 << 8)
                + ((long) s3);
    }


    /**
     * Converts a 64-bit NTP timestamp (seconds since 1900 plus a 2^32 fraction) into Unix
     * milliseconds. 2208988800 is the 1900-to-1970 offset in seconds, and a fraction of 2147483648
     * adds 500 ms.
     */
    private long readNtpTime(byte[] buffer, int pos) {
        long msb = readTimestamp(buffer, pos);
        long lsb = readTimestamp(buffer, pos + 4);
        return (msb - 2208988800L) * 1000L + lsb * 1000L / 4294967296L;
    }

    /**
     * Inverse of readNtpTime. For 1500 ms the seconds become 1 plus the offset, and 500 ms becomes
     * the fraction 2147483648. Only the top three fraction bytes are kept; the last byte is
     * random.
     */
    private void writeTimestamp(byte[] buffer, int pos, long time) {
        long seconds = time / 1000L;
        int milliseconds = (int) (time - seconds * 1000L);
        seconds += 2208988800L;
        buffer[pos++] = (byte) (seconds >> 24);
        buffer[pos++] = (byte) (seconds >> 16);
        buffer[pos++] = (byte) (seconds >> 8);
        buffer[pos++] = (byte) (seconds >> 0);
        long milsAndRand = milliseconds * 4294967296L / 1000L;
        buffer[pos++] = (byte) (milsAndRand >> 24);
        buffer[pos++] = (byte) (milsAndRand >> 16);
        buffer[pos++] = (byte) (milsAndRand >> 8);
        buffer[pos++] = (byte) (Math.random() * 255.0);
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public long getRequestElapsedRealtime() {
        return requestElapsedRealtime;
    }

    public long getRoundTripDelay() {
        return roundTripDelay;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        long receipt;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];

            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // Sets only the first header byte of the client request; every other byte stays zero.
            buffer[0] = 0x1B;

            long currentTime = System.currentTimeMillis();
            long requestTime = SystemClock.elapsedRealtime();

            // The local send time goes in the transmit field, and the server echoes it back in the
            // origin field at offset 24.
            writeTimestamp(buffer, 40, currentTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            receipt = SystemClock.elapsedRealtime();
            long latency = receipt - requestTime;
            // Moves currentTime to the estimated local wall time at receipt, using the monotonic
            // clock so wall-clock jumps during the wait do not skew it.
            currentTime += latency;

            long origin = readNtpTime(buffer, 24);
            long receive = readNtpTime(buffer, 32);
            long transmit = readNtpTime(buffer, 40);

            long latencyServer = transmit - receive;
            // The clock offset is the mean of (receive - origin) and (transmit - receipt).
            // Example: origin 1000, receive 1600, transmit 1610 and receipt 1100 give (600 + 510)
            // / 2 = 555, so ntpTime is 1655.
            ntpTime = currentTime + ((receive - origin) + (transmit - currentTime)) / 2;

            requestElapsedRealtime = receipt;
            // Excludes the server's processing time from the delay, so a latency of 100 with 10
            // spent in the server gives 90.
            roundTripDelay = latency - latencyServer;

            return true;
        } catch (Exception e) {
            // Any failure, such as DNS lookup, timeout or I/O, ends in false with the fields from
            // any earlier success kept.
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        return false;
    }

}
