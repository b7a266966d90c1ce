// Stand-in for the maker's offline-resource cache (outside code): a network request the engine asks its proxy to send.
package com.taobao.zcache.core;

public class ProxyRequest {
}
