package encoder;

import android.media.Image;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * A video encoder that takes frames as images (not through a surface).
 */
public interface FrameEncoder {
    /** The raw frames it takes (size and image format). */
    MediaFormat getInputFormat();

    /** What it writes, or null until known. */
    MediaFormat getOutputFormat();

    /** Encodes one frame; the encoded bytes so far go to out (position 0), their size is returned. */
    int encode(Image image, long timestampUs, ByteBuffer out);

    /** The bytes still held at the end of the stream; their size is returned. */
    int flush(ByteBuffer out);

    void close();
}
