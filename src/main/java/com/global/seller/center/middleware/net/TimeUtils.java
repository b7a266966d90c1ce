package com.global.seller.center.middleware.net;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Server time, kept as the offset between the gateway's clock (its "x-systime" header, in ms) and this
 * device's clock.
 */
public class TimeUtils {
    /**
     * Server clock minus device clock, in ms. It is 0 until an answer carries x-systime. Volatile
     * because network threads write it and any thread reads it.
     */
    public static volatile long serverOffset;

    public static long getServerTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public static long getCurrentTime() {
        return getServerTime();
    }

    public static void onResponse(MtopResponse response) {
        List<String> values = response.getHeaderFields() == null ? null : response.getHeaderFields().get("x-systime");
        if (values != null && !values.isEmpty()) {
            try {
                // Example: a header of 1000500 read at device time 1000000 gives an offset of 500,
                // so getServerTime runs 500 ms ahead of the device.
                serverOffset = Long.parseLong(values.get(0)) - System.currentTimeMillis();
            } catch (NumberFormatException e) {
                // keeps the last offset
            }
        }
    }
}
