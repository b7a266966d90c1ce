// Stand-in for the AliWeex SDK (outside code): a host screen that the Weex location module asks
// to reload or to replace its page.
package com.alibaba.aliweex.adapter.module;

public interface ILocationModule {
    void reload(boolean forceGet);

    void replace(String url);
}
