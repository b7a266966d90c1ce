// Stand-in for the maker's web view SDK (outside code): events for the UC core; the system core takes none.
package com.uc.webview.export.extension;

import java.util.Map;

public class UCCore {

    /** Returns whether the core took the event: never, as there is no UC core. */
    public static Object notifyCoreEvent(int type, Map<String, Object> args) {
        return null;
    }
}
