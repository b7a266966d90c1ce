// Stand-in for the maker's JS page engine (outside code): an instance's performance record: extra data the host hangs
// on it (j) and the times of its stages by name (d, e.g. "wxInteraction" once the page shows).
package com.taobao.weex.performance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXInstanceApm {
    public final Map<String, Object> j = new ConcurrentHashMap<>();
    public final Map<String, Object> d = new ConcurrentHashMap<>();
}
