// Stand-in for the mini-app engine (outside code): its own config proxy; the host's one locks on it.
package com.alibaba.triver.kit.alibaba.proxy;

public class ConfigProxy {
}
