package tracking;

import logging.Log;

/**
 * The media engine's trackers.
 */
public class Trackers {
    /**
     * One shared instance. Reports only go to the log.
     */
    private static final Tracker DEFAULT = (kind, error) -> Log.error("Tracker", error, "report kind=%d", kind);

    /** The default tracker writes each report to the log. */
    public static Tracker getDefault() {
        return DEFAULT;
    }
}
