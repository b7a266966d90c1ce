// Stand-in for the maker's offline-resource cache (outside code): what its callers ask of the engine.
package com.taobao.zcache.core;

import java.util.List;

public interface IZCacheCore {

    /** The answer of a developer-tool action. */
    interface DevCallback {
        void finish(boolean success, String message);
    }

    void prefetch(List<String> packageNames);

    void invokeDev(String action, String params, DevCallback callback);
}
