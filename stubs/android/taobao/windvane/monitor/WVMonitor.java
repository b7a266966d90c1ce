// Stand-in for the maker's hybrid web container (outside code): start of its monitors; the monitors report to nothing here.
package android.taobao.windvane.monitor;

public class WVMonitor {

    public static void init() {
    }
}
