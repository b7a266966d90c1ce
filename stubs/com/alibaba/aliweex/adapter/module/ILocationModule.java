// Stand-in for the maker's JS page engine extensions (outside code): a host screen that the JS-page location module asks
// to reload or to replace its page.
package com.alibaba.aliweex.adapter.module;

public interface ILocationModule {
    void reload(boolean forceGet);

    void replace(String url);
}
