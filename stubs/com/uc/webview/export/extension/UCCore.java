// Stand-in for the maker's web view SDK (outside code): events for the UC core; the system core takes none.
package com.uc.webview.export.extension;

import java.util.Map;

public class UCCore {

    /** The host's own network stack for the UC core's requests; kept, as there is no UC core to use it. */
    public static Object thirdNetwork;

    public static void setThirdNetwork(Object network, Object decider) {
        thirdNetwork = network;
    }

    /** Returns whether the core took the event: never, as there is no UC core. */
    public static Object notifyCoreEvent(int type, Map<String, Object> args) {
        return null;
    }
}
