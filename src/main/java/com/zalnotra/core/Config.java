package com.zalnotra.core;

/**
 * Build switches of the app: a debug build, a build with the test entry, and the user agent pages are rendered with.
 */
public class Config {

    /**
     * These are public and non-final, so callers may change them at run time.
     */
    public static boolean DEBUG = false;
    public static boolean TEST_ENTRY = false;
    /**
     * It has no default and stays null until assigned.
     */
    public static String WEEX_UA;

    /** The uploader's business code for short videos. */
    public static String getAusVideoBizCode() {
        return "lazada_video_upload";
    }
}
