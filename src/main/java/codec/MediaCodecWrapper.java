package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * A configured codec with the format it was configured with.
 */
public class MediaCodecWrapper {
    public final MediaCodec codec;
    /**
     * Fixed at construction, so later format changes of the codec do not show here.
     */
    public final MediaFormat format;

    public MediaCodecWrapper(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
