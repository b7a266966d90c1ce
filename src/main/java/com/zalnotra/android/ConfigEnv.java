package com.zalnotra.android;

/**
 * The app's keys towards the gateway and the push channel. TTID is the channel id the host
 * gives when it starts the live runtime.
 */
public final class ConfigEnv {
    /**
     * The app's key towards the gateway; DAILY_APP_KEY is the one used for the daily environment.
     */
    public static final String APP_KEY = "zalnotra-seller";
    public static final String DAILY_APP_KEY = "zalnotra-seller-daily";
    /**
     * Null until the host sets it.
     */
    public static String TTID;

    private ConfigEnv() {
    }
}
