/*
 * Formats milliseconds as MM:SS, prefixing zero-padded hours only when there is at least one whole
 * hour. Seconds are truncated, e.g. 65,999 ms gives "01:05". 3,725,000 ms is 3725 s, 62 min and 1
 * h, so it gives "01:02:05".
 */
package com.zalnotra.android.videoproduction.ui;

public class DurationFormat {
    private DurationFormat() {
        throw new AssertionError("No instances.");
    }

    public static String formatDuration(long millis) {
        long seconds = millis / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        int h = (int) hours;
        int m = (int) (minutes % 60L);
        int s = (int) (seconds % 60L);
        String hh = null;
        if (h > 0){
            if (h < 10){
                hh = "0" + h;
            }else {
                hh = h + "";
            }
        }
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        return (hh == null ? new StringBuilder() : new StringBuilder().append(hh).append(":"))
                .append(mm).append(":").append(ss).toString();
    }
}
