// Stand-in for the messaging kit (outside code): the connection and the handler of each channel type.
package com.taobao.tao.messagekit.base.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionRegistry {
    private static final Map<Integer, Object> sConnections = new ConcurrentHashMap<>();
    private static final Map<Integer, Object> sHandlers = new ConcurrentHashMap<>();

    public static void registerConnection(int type, Object connection) {
        if (connection != null) {
            sConnections.put(type, connection);
        }
    }

    public static void registerHandler(int type, Object handler) {
        if (handler != null) {
            sHandlers.put(type, handler);
        }
    }

    public static Object getConnection(int type) {
        return sConnections.get(type);
    }

    public static Object getHandler(int type) {
        return sHandlers.get(type);
    }
}
