// Stand-in for the maker's image loader (outside code): callback of a load.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
