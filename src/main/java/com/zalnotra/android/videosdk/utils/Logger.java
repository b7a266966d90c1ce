/*
 * Declares an empty Logger class with no members.
 */
package com.zalnotra.android.videosdk.utils;

public class Logger {
}
