// Stand-in for the mini-app engine (outside code): fetches a page's data ahead and hands it over later.
package com.alibaba.triver.prefetch.core;

import com.alibaba.triver.prefetch.http.HttpPrefetchManager;

public interface IPrefetchManager {
    void doPrefetch(IPrefetchOption option, HttpPrefetchManager.PrefetchListener listener);

    void getPrefetchData(IPrefetchOption option, HttpPrefetchManager.PrefetchListener listener);
}
