/*
 * Shared constants for fan-side logging, a placeholder guest user id and nickname, and a business
 * code string.
 */
package com.zalnotra.live.fans.utils;

public class Constants {

    public static final String FANS_LOG = "fansLog";
    public static final long GUEST_USER_ID = 999999999;
    public static final String GUEST_USER_NICKNAME = "Guest";
    public static final String BIZCODE_LAZADA = "LAZADA";
}
