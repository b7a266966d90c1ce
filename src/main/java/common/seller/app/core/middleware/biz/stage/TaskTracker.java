package common.seller.app.core.middleware.biz.stage;

/**
 * The stage the app's start-up work has reached (1: plugin packages downloaded).
 */
public class TaskTracker {
    private static final TaskTracker INSTANCE = new TaskTracker();
    /**
     * Volatile, so a stage set on a worker thread is seen by readers elsewhere. It starts at 0.
     */
    private volatile int stage;

    public static TaskTracker getInstance() {
        return INSTANCE;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }
}
