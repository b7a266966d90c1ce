// Stand-in for the maker's JS page engine (outside code): the host's cache of what the engine downloads, by url.
package com.taobao.weex.adapter;

public interface IWXHttpCacheAdapter {
    String get(String url);

    void put(String url, String content);
}
