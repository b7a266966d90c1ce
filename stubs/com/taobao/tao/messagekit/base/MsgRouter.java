// Stand-in for the messaging kit (outside code): the message router. It keeps the handlers and listeners it
// is given and is started once they and the connections are in place; there is no push server to route from.
package com.taobao.tao.messagekit.base;

import com.taobao.tao.messagekit.base.monitor.MonitorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgRouter {
    private static final MsgRouter sInstance = new MsgRouter();
    private final List<Object> handlers = new CopyOnWriteArrayList<>();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final MonitorManager monitorManager = new MonitorManager();
    private volatile boolean started;

    public static MsgRouter getInstance() {
        return sInstance;
    }

    public void registerHandler(Object handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void registerListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public MonitorManager getMonitorManager() {
        return monitorManager;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
