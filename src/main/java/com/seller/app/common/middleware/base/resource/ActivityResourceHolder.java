package com.seller.app.common.middleware.base.resource;

/**
 * Holds the campaign resource the app got for the current activity, with the server time it was
 * last asked for.
 */
public class ActivityResourceHolder {
    private static final ActivityResourceHolder INSTANCE = new ActivityResourceHolder();
    /**
     * Null until setResource is called.
     */
    private Object resource;
    /**
     * 0 until setTime is called.
     */
    private long time;

    public static ActivityResourceHolder getInstance() {
        return INSTANCE;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }

    public Object getResource() {
        return resource;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
