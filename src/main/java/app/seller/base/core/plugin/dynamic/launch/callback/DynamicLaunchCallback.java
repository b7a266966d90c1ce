package app.seller.base.core.plugin.dynamic.launch.callback;

/**
 * Result of IDynamicService.launch; callers override what they need.
 */
public class DynamicLaunchCallback {

    /**
     * Does nothing unless overridden.
     */
    public void onSuccess() {
    }

    /**
     * Does nothing unless overridden, so an unhandled failure is dropped.
     */
    public void onFailure() {
    }
}
