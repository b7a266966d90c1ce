// Stand-in for the maker's data-prefetch SDK (outside code): receives the answer of one prefetch lookup.
package com.taobao.weaver.prefetch;

import c.w.o0.e.PrefetchResult;

public interface GetPrefetchCallback {
    void onComplete(PrefetchResult result);

    void onError(PrefetchResult result);
}
