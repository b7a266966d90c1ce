// Stand-in for the maker's hybrid web container (outside code): the page-load performance monitor, a listener of the container's events.
package android.taobao.windvane.monitor;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

public class WVLocPerformanceMonitor implements WVEventListener {

    private static final WVLocPerformanceMonitor INSTANCE = new WVLocPerformanceMonitor();
    private static boolean sOpen;

    public static WVLocPerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public static void setOpenLocPerformanceMonitor(boolean open) {
        sOpen = open;
    }

    @Override
    public WVEventResult onEvent(int id, WVEventContext context, Object... args) {
        return new WVEventResult(false);
    }
}
