// Stand-in for the maker's hybrid web container (outside code): a listener of the container's events.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... args);
}
