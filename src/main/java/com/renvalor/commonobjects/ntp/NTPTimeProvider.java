package com.renvalor.commonobjects.ntp;

import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.net.ConnectivityManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the difference between the device clock and the time of an NTP server. The server is
 * queried with SNTP (RFC 4330, UDP port 123) on a background thread, first after the initial
 * delay and then every refresh period while the device is connected. Until a query succeeds the
 * difference is zero, i.e. the device time is used; a failed query keeps the last known value.
 */
public class NTPTimeProvider {

    private static final String LOG_TAG = "NTPTimeProvider";

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_VERSION = 3;
    private static final int NTP_LEAP_NOSYNC = 3;
    private static final int NTP_STRATUM_DEATH = 0;
    private static final int NTP_STRATUM_MAX = 15;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /** seconds from 1900-01-01 (NTP epoch) to 1970-01-01 */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Settings of the NTP synchronisation; times are in milliseconds.
     */
    public static class Configuration {
        private String ntpServer = "pool.ntp.org";
        private int networkTimeout = 5000;
        private long initialDelay = 0;
        /**
         * The defaults are a 5 s reply timeout and a first query at once, then a query 60 s after
         * each one ends.
         */
        private long refreshPeriod = 60000;

        public Configuration setNtpServer(String ntpServer) {
            this.ntpServer = ntpServer;
            return this;
        }

        public Configuration setNetworkTimeout(int networkTimeout) {
            this.networkTimeout = networkTimeout;
            return this;
        }

        public Configuration setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Configuration setRefreshPeriod(long refreshPeriod) {
            this.refreshPeriod = refreshPeriod;
            return this;
        }
    }

    private static NTPTimeProvider instance = null;

    private Configuration configuration = new Configuration();
    private ScheduledExecutorService scheduler = null;
    /** NTP time minus device time, in milliseconds */
    private volatile long clockOffset = 0;

    private NTPTimeProvider() {
    }

    public static synchronized NTPTimeProvider get() {
        if (instance == null)
            instance = new NTPTimeProvider();
        return instance;
    }

    /**
     * Applies the configuration and (re)starts the background synchronisation. Returns at once;
     * no network work is done on the calling thread.
     */
    public synchronized void init(Configuration configuration, Context context) {
        this.configuration = configuration;
        if (scheduler != null)
            scheduler.shutdownNow();

        scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, LOG_TAG);
            // a daemon thread never keeps the process alive
            thread.setDaemon(true);
            return thread;
        });
        // With a fixed delay, the next query starts one period after the previous one ends, so
        // queries never overlap. A negative delay becomes 0 and a period below 1 s becomes 1 s; a
        // period of 0 would make this call throw.
        scheduler.scheduleWithFixedDelay(this::refresh,
                Math.max(0, configuration.initialDelay),
                Math.max(1000, configuration.refreshPeriod),
                TimeUnit.MILLISECONDS);
    }

    /** Starts the periodic queries with the last configuration, when they are not running. */
    public synchronized void start() {
        if (scheduler == null)
            init(configuration, null);
    }

    /** Stops the periodic queries; the last offset read is kept. */
    public synchronized void stop() {
        if (scheduler != null)
            scheduler.shutdownNow();
        // Cleared so that start() can build a new scheduler.
        scheduler = null;
    }

    /** @return the milliseconds to add to the device clock to get the NTP time (0 until known) */
    public long getClockOffset() {
        // The field is volatile because the scheduler thread writes it; that also means a read of
        // this long is never torn.
        return clockOffset;
    }

    private void refresh() {
        // Every failure is caught: an exception would cancel the periodic task.
        try {
            // When offline, no query is made and the last offset stays in place.
            if (!ConnectivityManager.get().isConnected())
                return;
            clockOffset = requestClockOffset(configuration.ntpServer, configuration.networkTimeout);
        } catch (Throwable e) {
            Logger.LogDebug(LOG_TAG, "NTP query to %1$s failed, device time kept: %2$s", configuration.ntpServer, e.toString());
        }
    }

    /**
     * One SNTP exchange; returns the offset of the server clock from the device clock.
     */
    private static long requestClockOffset(String host, int timeout) throws Exception {
        // The name lookup is not covered by the socket timeout.
        InetAddress address = InetAddress.getByName(host);
        try (DatagramSocket socket = new DatagramSocket()) {
            // receive throws SocketTimeoutException after this many milliseconds, and refresh
            // catches it.
            socket.setSoTimeout(timeout);

            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The first byte is 0x1B: leap 0, version 3, mode 3 (client).
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            // The stamp is copied now because the reply is received into the same buffer and
            // overwrites it.
            byte[] requestStamp = Arrays.copyOfRange(buffer, TRANSMIT_TIME_OFFSET, TRANSMIT_TIME_OFFSET + 8);

            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();

            int leap = (buffer[0] >> 6) & 0x3;
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Leap 3 means the server is unsynchronised, stratum 0 is a kiss-o'-death reply, and a
            // stratum above 15 is invalid. Any of these leaves the last offset in place.
            if (leap == NTP_LEAP_NOSYNC
                    || (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST)
                    || stratum == NTP_STRATUM_DEATH || stratum > NTP_STRATUM_MAX)
                throw new IllegalStateException("untrusted NTP response: leap " + leap + ", mode " + mode + ", stratum " + stratum);

            // The server copies our transmit stamp into its originate field.
            if (!Arrays.equals(requestStamp, Arrays.copyOfRange(buffer, ORIGINATE_TIME_OFFSET, ORIGINATE_TIME_OFFSET + 8)))
                throw new IllegalStateException("NTP response does not answer this request");
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            // Offset = ((T2 - T1) + (T3 - T4)) / 2, where T1 is the request, T2 the server
            // receive, T3 the server transmit and T4 the response. For example, 1000, 1600, 1610
            // and 1200 give (600 + 410) / 2 = 505 ms.
            return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
        }
    }

    private static long read32(byte[] buffer, int offset) {
        // The & 0xff stops sign extension, so the 32 bits read as unsigned: FF 00 00 01 gives
        // 4278190081.
        return ((long) (buffer[offset] & 0xff) << 24)
                | ((long) (buffer[offset + 1] & 0xff) << 16)
                | ((long) (buffer[offset + 2] & 0xff) << 8)
                | (long) (buffer[offset + 3] & 0xff);
    }

    /** NTP time stamp (seconds and fraction since 1900) to milliseconds since 1970 */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction is in units of 1/2^32 s, so 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /** milliseconds since 1970 to NTP time stamp */
    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);
        // For example, 500 ms gives 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // One unit of the lowest fraction byte is about 60 ns, far below the millisecond clock. A
        // random value there leaves the time unchanged and makes two requests in the same
        // millisecond unlikely to carry the same stamp.
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
