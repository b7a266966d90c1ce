// Stand-in for the maker's hybrid web container (outside code): a listener of the container's core events; the
// "core prepared" event calls onUCCorePrepared.
package android.taobao.windvane.service;

public class WVCoreEventFilter implements WVEventListener {
    /** The event the container fires when its web core is ready. */
    public static final int UC_CORE_PREPARED = 3001;

    @Override
    public WVEventResult onEvent(int id, WVEventContext context, Object... args) {
        if (id == UC_CORE_PREPARED) {
            onUCCorePrepared();
        }
        return null;
    }

    public void onUCCorePrepared() {
    }
}
