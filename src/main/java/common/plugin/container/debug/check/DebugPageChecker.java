package common.plugin.container.debug.check;

import android.app.Activity;

import sdk.qap.runtime.core.uri.QAPUriProcessorFactory;

/**
 * Decides whether a URL is a plugin debug page: one the debug URI processors of the plugin
 * runtime can handle for the given space.
 */
public class DebugPageChecker {

    public boolean check(String spaceId, Activity activity, String url) {
        // A new factory on each call. Any processor at all for the url means it is a debug page.
        return new QAPUriProcessorFactory().createProcessor(spaceId, activity, url) != null;
    }
}
