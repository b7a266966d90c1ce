package tracking;

/**
 * Where the media engine reports what went wrong (a kind and the error).
 */
public interface Tracker {
    /**
     * The kind is the caller's own code. No fixed range is set here.
     */
    void report(int kind, Throwable error);
}
