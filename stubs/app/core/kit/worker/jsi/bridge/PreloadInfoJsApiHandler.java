// Stand-in for the mini-app engine (outside code): a worker's bridge handler that notes what was loaded ahead.
package app.core.kit.worker.jsi.bridge;

import java.util.Set;

public interface PreloadInfoJsApiHandler {
    Set<String> getPreloadInfo();
}
