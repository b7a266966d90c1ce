package mediacommon;

import com.taobao.taopai.ref.AtomicRefCounted;

import image.ImageFrame;

/**
 * A pooled frame buffer: reference counted, going back to its pool at the last release, with
 * the time its frame was taken.
 */
public class RecycledBuffer<T> extends AtomicRefCounted<T> implements ImageFrame<T> {
    /**
     * Nothing here resets the timestamp when the buffer returns to its pool, so set it for each
     * new frame.
     */
    private long timestamp;

    public RecycledBuffer(T value, Recycler<T> recycler) {
        super(value, recycler);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }
}
