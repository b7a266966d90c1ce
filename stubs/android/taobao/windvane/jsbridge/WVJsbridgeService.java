// Stand-in for the maker's hybrid web container (outside code): the registered permission checks of bridge calls.
package android.taobao.windvane.jsbridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * These lists are only stored; in this stub no bridge call consults them.
 */
public class WVJsbridgeService {
    private static final List<WVJSAPIAuthCheck> sPreprocessors = new CopyOnWriteArrayList<>();
    private static final List<WVAsyncAuthCheck> sAsyncPreprocessors = new CopyOnWriteArrayList<>();

    public static void registerJsbridgePreprocessor(WVJSAPIAuthCheck check) {
        sPreprocessors.add(check);
    }

    public static void registerJsbridgePreprocessor(WVAsyncAuthCheck check) {
        sAsyncPreprocessors.add(check);
    }

    public static List<WVJSAPIAuthCheck> getJSBridgePreprocessors() {
        return sPreprocessors;
    }

    public static List<WVAsyncAuthCheck> getJSBridgeayncPreprocessors() {
        return sAsyncPreprocessors;
    }
}
