// Stand-in for the mini-app engine (outside code): what a prefetch manager is asked to fetch ahead.
package com.alibaba.triver.prefetch.core;

public interface IPrefetchOption {
    /** The key the prefetched data is kept and found under. */
    String getPrefetchKey();
}
