// Stand-in for the maker's API gateway client (outside code, obfuscated name kept as callers use it): per-instance switches.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, Boolean> SWITCHES = new HashMap<>();

    public static synchronized void o(String instanceId, String key, boolean value) {
        SWITCHES.put(instanceId + "$" + key, value);
    }
}
