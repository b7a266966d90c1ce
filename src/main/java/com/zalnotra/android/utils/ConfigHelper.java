package com.zalnotra.android.utils;

/**
 * Per-country settings of the app's services.
 */
public final class ConfigHelper {
    private ConfigHelper() {
    }

    /** Whether the country's uploads go to its own regional domain (Indonesia's do). */
    public static boolean isDifferentDomain(String countryCode) {
        // Case-insensitive, so "ID" matches too; null gives false.
        return "id".equalsIgnoreCase(countryCode);
    }
}
