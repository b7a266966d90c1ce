package lib.mini.triver.runtime.api.config;

/**
 * The mini-app runtime's experiment settings: the bucket this device is in (0: none; no experiment service is set up).
 */
public class ExperimentConfig {
    /**
     * A plain static int that defaults to 0 and is read without synchronisation.
     */
    public static int bucketId;
}
