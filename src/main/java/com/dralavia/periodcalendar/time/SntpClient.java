/*
 * Sends one SNTP client request over UDP and derives the server-corrected current time, clock
 * offset and round-trip delay. Results are kept in fields that are meaningful only after
 * requestTime returns true. Timestamps are converted between Java epoch milliseconds and NTP's
 * 64-bit format: 32 bits of seconds since 1900 and 32 bits of binary fraction.
 */
package com.dralavia.periodcalendar.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    /**
     * Byte offsets of the timestamps inside the 48-byte NTP packet.
     */
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int NTP_PACKET_SIZE = 48;

    private static final int NTP_PORT = 123;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;

    private long ntpTime;
    private long nowElapsed;
    private long roundTripDelay;

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // Mode 3 sits in the low three bits and version 3 in bits 3 to 5: 3 | 24 = 27, with
            // leap indicator 0.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTicks = System.currentTimeMillis();
            // The monotonic clock measures the round trip, so a wall-clock change during the
            // request does not distort it.
            long requestElapsed = SystemClock.elapsedRealtime();

            // The send time goes in the transmit field, and the server echoes it back in the
            // originate field.
            writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);
            socket.send(request);

            // The response is read into the same buffer and overwrites the request.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long responseElapsed = SystemClock.elapsedRealtime();
            // The wall-clock time at response is request time plus monotonic elapsed time, not a
            // second currentTimeMillis read.
            long responseTicks = requestTicks + (responseElapsed - requestElapsed);

            long originateTime = readTimestampMillis(buffer,ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimestampMillis(buffer,RECEIVE_TIME_OFFSET);
            long transmitTime = readTimestampMillis(buffer, TRANSMIT_TIME_OFFSET);

            long requestTime = originateTime;
            long responseTime = responseTicks;

            // Offset is ((T2 - T1) + (T3 - T4)) / 2. For example, T1 = 1000, T2 = 1600, T3 = 1610
            // and T4 = 1100 give (600 + 510) / 2 = 555 ms.
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime))/2;

            ntpTime = responseTicks + clockOffset;
            nowElapsed = responseElapsed;
            // Server processing time is subtracted: 100 ms elapsed minus 10 ms between receive and
            // transmit gives 90 ms.
            roundTripDelay = (responseElapsed - requestElapsed) - (transmitTime - receiveTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(socket != null) {
                socket.close();
            }
        }
        return true;
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public long getNowElapsed() {
        return nowElapsed;
    }

    public long getRoundTripDelay() {
        return roundTripDelay;
    }

    private long readTimestamp(byte[] buffer, int offset) {
        // Reads four bytes big-endian as unsigned, adding 256 to negative bytes; for example byte
        // -1 becomes 255.
        long seconds = (long) ((buffer[offset]<0)?buffer[offset] + 256:buffer[offset]) << 24;
        seconds += (long) ((buffer[++offset]<0)?buffer[offset] + 256:buffer[offset]) << 16;
        seconds += (long) ((buffer[++offset]<0)?buffer[offset] + 256:buffer[offset]) << 8;
        seconds += ((buffer[++offset]<0)?buffer[offset] + 256:buffer[offset]);
        return seconds;
    }

    private long readTimestampMillis(byte[] buffer, int offset) {
        long seconds = readTimestamp(buffer, offset);
        long fraction = readTimestamp(buffer, offset + 4);
        // 2208988800 is the number of seconds between the 1900 and 1970 epochs; a fraction of
        // 0x80000000 adds 500 ms.
        return ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - (seconds * 1000L);
        seconds += 2208988800L;

        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);

        // Milliseconds become a fraction of 2^32; for example 500 ms becomes 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        buffer[offset++] = (byte)(fraction >> 8);

        // The lowest fraction byte is random rather than derived from the time; one unit of it is
        // 2^-32 s, well below millisecond resolution.
        buffer[offset++] = (byte)(Math.random() * 255.0);
    }
}
