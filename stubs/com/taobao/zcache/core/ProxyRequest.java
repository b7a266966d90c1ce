// Stand-in for the ZCache engine (outside code): a network request the engine asks its proxy to send.
package com.taobao.zcache.core;

public class ProxyRequest {
}
