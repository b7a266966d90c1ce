package async;

/**
 * Work that runs until it ends or is cancelled.
 */
public interface Operation {
    void cancel();
}
