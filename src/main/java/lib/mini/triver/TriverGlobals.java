package lib.mini.triver;

import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * The mini-app runtime's globals: the page framework package in use (null until one is loaded).
 */
public class TriverGlobals {
    /**
     * Volatile, so a model set on one thread is seen by readers on other threads.
     */
    public static volatile AppModel appxModel;
}
