package sample;

/**
 * A sample passed between pipeline nodes: its data (a buffer, a texture...), the part of a
 * buffer used, its time in microseconds and its flags (MediaCodec.BUFFER_FLAG_*).
 */
public class MediaSample<T> {
    /**
     * These match MediaCodec.BUFFER_FLAG_KEY_FRAME (1) and BUFFER_FLAG_END_OF_STREAM (4), so codec
     * flags carry over unchanged.
     */
    public static final int FLAG_KEY_FRAME = 1;
    public static final int FLAG_END_OF_STREAM = 4;

    public T buffer;
    public int offset;
    public int size;
    public long timestamp;
    public int flags;

    public MediaSample(T buffer) {
        this.buffer = buffer;
    }

    /**
     * True whenever the end-of-stream bit is set, whatever other bits are set.
     */
    public boolean isEndOfStream() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }
}
