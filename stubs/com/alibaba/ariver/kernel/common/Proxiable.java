// Stand-in for the mini-app engine (outside code): a proxy the host sets on the engine (RVProxy).
package com.alibaba.ariver.kernel.common;

public interface Proxiable {
}
