package image;

/**
 * One image of a stream: its data and the time it was taken (nanoseconds).
 */
public interface ImageFrame<T> {
    T get();

    /**
     * In nanoseconds, so 2_500_000 is 2.5 ms.
     */
    long getTimestamp();
}
