/*
 * Maps an Android PCM encoding constant to the native engine's sample-format code, which is one of
 * the four constants below.
 */
package audio;

import android.media.AudioFormat;

/**
 * Android's PCM encodings as the native engine's sample formats.
 */
public class AudioFormatSupport {
    public static final int SAMPLE_FMT_U8 = 0;
    public static final int SAMPLE_FMT_S16 = 1;
    public static final int SAMPLE_FMT_S32 = 2;
    public static final int SAMPLE_FMT_FLT = 3;

    public static int toNativeEncoding(int pcmEncoding) {
        switch (pcmEncoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return SAMPLE_FMT_U8;
            case AudioFormat.ENCODING_PCM_32BIT:
                return SAMPLE_FMT_S32;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return SAMPLE_FMT_FLT;
            // ENCODING_PCM_16BIT, and any encoding not listed above including unknown values,
            // falls through to signed 16-bit.
            default:
                return SAMPLE_FMT_S16;
        }
    }
}
