package pa0;

import android.media.MediaFormat;

/**
 * Stand-in for the media SDK's media-format helper (obfuscated name): values read with a default, and
 * the frame count written.
 */
public class c {
    public static final String KEY_FRAME_COUNT = "frame-count";

    /** Frame rate, or def when the format has none. */
    public static float D(MediaFormat format, float def) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return def;
        }
        try {
            return format.getFloat(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
    }

    /** Duration in microseconds, or def. */
    public static long A(MediaFormat format, long def) {
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : def;
    }

    /** Writes the frame count; a file that could not be read (null format) has nothing to write to. */
    public static void T(MediaFormat format, long frameCount) {
        if (format != null) {
            format.setLong(KEY_FRAME_COUNT, frameCount);
        }
    }

    /** Audio channel count. */
    public static int d(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    /** Audio sample rate. */
    public static int m(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }
}
