package app.seller.base.core.plugin.dynamic.launch.callback;

/**
 * Another name of {@link DynamicLaunchCallback}.
 */
public class LaunchCallbackAdapter extends DynamicLaunchCallback {
}
