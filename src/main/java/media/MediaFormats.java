/*
 * Static readers for android.media.MediaFormat: mime checks, fixed keys read as ints with or
 * without a fallback, and crop edges and sizes computed from the inclusive crop-* keys as
 * exclusive edges or pixel counts.
 */
package media;

import android.media.AudioFormat;
import android.media.MediaFormat;

/**
 * Reads a MediaFormat's values with defaults for the keys it lacks.
 */
public class MediaFormats {
    /**
     * A null mime counts as neither video nor audio; the prefix check is case sensitive.
     */
    public static boolean isVideo(String mime) {
        return mime != null && mime.startsWith("video/");
    }

    public static boolean isAudio(String mime) {
        return mime != null && mime.startsWith("audio/");
    }

    /**
     * The fallback applies only when the key is absent; a present key is read as an int.
     */
    public static int getInteger(MediaFormat format, String key, int defaultValue) {
        return format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    /**
     * Width, height, channel count and sample rate take no fallback, so the key must be present.
     */
    public static int getWidth(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int getHeight(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public static int getMaxInputSize(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_MAX_INPUT_SIZE, defaultValue);
    }

    public static int getCropLeft(MediaFormat format, int defaultValue) {
        return getInteger(format, "crop-left", defaultValue);
    }

    public static int getCropTop(MediaFormat format, int defaultValue) {
        return getInteger(format, "crop-top", defaultValue);
    }

    /** The crop's right edge (exclusive), or the default. */
    public static int getCropRight(MediaFormat format, int defaultValue) {
        // The stored crop-right is inclusive, so 1 is added: a stored 1279 gives 1280.
        return format.containsKey("crop-right") ? format.getInteger("crop-right") + 1 : defaultValue;
    }

    /** The crop's bottom edge (exclusive), or the default. */
    public static int getCropBottom(MediaFormat format, int defaultValue) {
        return format.containsKey("crop-bottom") ? format.getInteger("crop-bottom") + 1 : defaultValue;
    }

    public static int getChannelCount(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public static int getSampleRate(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    /** Raw audio's sample encoding (AudioFormat.ENCODING_PCM_*); 16-bit when the format says none. */
    public static int getPcmEncoding(MediaFormat format) {
        return getInteger(format, MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
    }

    public static int getRotation(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_ROTATION, defaultValue);
    }

    /**
     * Both edges must be present, else the fallback; the edges are inclusive, so left 0 and right
     * 1279 give a width of 1280.
     */
    public static int getCropWidth(MediaFormat format, int defaultValue) {
        return format.containsKey("crop-right") && format.containsKey("crop-left")
                ? format.getInteger("crop-right") - format.getInteger("crop-left") + 1 : defaultValue;
    }

    /**
     * Same rule as the width: top 0 and bottom 719 give 720; a missing top or bottom gives the
     * fallback.
     */
    public static int getCropHeight(MediaFormat format, int defaultValue) {
        return format.containsKey("crop-bottom") && format.containsKey("crop-top")
                ? format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1 : defaultValue;
    }
}
