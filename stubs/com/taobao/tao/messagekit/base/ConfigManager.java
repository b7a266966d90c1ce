// Stand-in for the messaging kit (outside code): its switches, read by name with the caller's default; no
// remote configuration reaches the app here, so every switch has its default.
package com.taobao.tao.messagekit.base;

public class ConfigManager {
    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
