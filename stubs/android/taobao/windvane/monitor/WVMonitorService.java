// Stand-in for the maker's hybrid web container (outside code): the registered monitors (none unless the host sets them).
package android.taobao.windvane.monitor;

public class WVMonitorService {

    public interface WVErrorMonitorInterface {
        void didOccurNativeError(String url, int errorCode, String description);
    }

    public interface WVPackageMonitorInterface {
        void uploadStartAppTime(long time);

        void uploadBackgroundTime(long time);
    }

    private static WVErrorMonitorInterface sErrorMonitor;
    private static WVPackageMonitorInterface sPackageMonitor;

    public static WVErrorMonitorInterface getErrorMonitor() {
        return sErrorMonitor;
    }

    public static void registerErrorMonitor(WVErrorMonitorInterface monitor) {
        sErrorMonitor = monitor;
    }

    public static WVPackageMonitorInterface getPackageMonitorInterface() {
        return sPackageMonitor;
    }
}
