package internal.wml.core.env;

import lib.windmill.core.env.WindmillEnv;

/**
 * Whether the container's runtime is ready to make app runtimes: once its environment is set up.
 */
public class RuntimeState {
    private static final RuntimeState INSTANCE = new RuntimeState();

    public static RuntimeState getInstance() {
        return INSTANCE;
    }

    /**
     * Not cached: each call asks the environment afresh.
     */
    public boolean isReady() {
        return WindmillEnv.isReady();
    }
}
