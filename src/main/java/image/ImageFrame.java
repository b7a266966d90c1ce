package image;

/**
 * One image of a stream: its data, its time and the descriptor of its stream.
 */
public class ImageFrame<T> {
    public final T data;
    public final long timestampNs;
    public final ImageDescriptor descriptor;

    public ImageFrame(T data, long timestampNs, ImageDescriptor descriptor) {
        this.data = data;
        this.timestampNs = timestampNs;
        this.descriptor = descriptor;
    }
}
