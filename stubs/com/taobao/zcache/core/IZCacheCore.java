// Stand-in for the maker's offline-resource cache (outside code): what its callers ask of the engine.
package com.taobao.zcache.core;

import java.util.List;

public interface IZCacheCore {

    /** The answer of a developer-tool action. */
    interface DevCallback {
        void finish(boolean success, String message);
    }

    /** The end of a package update; error is null when the package is ready. */
    interface UpdateCallback {
        void finish(String packName, com.taobao.zcachecorewrapper.model.Error error);
    }

    void prefetch(List<String> packageNames);

    void invokeDev(String action, String params, DevCallback callback);
}
