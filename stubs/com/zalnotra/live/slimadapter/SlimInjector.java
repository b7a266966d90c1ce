// Stand-in for an open-source list adapter library that no registry here serves: binds one item to its row.
package com.zalnotra.live.slimadapter;

import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector, int position);
}
