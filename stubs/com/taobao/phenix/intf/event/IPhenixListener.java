// Stand-in for the Phenix image loader SDK (outside code): callback of a load.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
