// Stand-in for the messaging kit (outside code): monitoring, one registration (reporter and its rules) a type.
package com.taobao.tao.messagekit.base.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorManager {

    /** When and whether records are uploaded. */
    public interface IMonitorConfig {
        boolean shouldReport(IMonitorInfo info, long receiverCount);

        long uploadDefaultTime();

        boolean uploadOpen();
    }

    public static class MonitorRegistration {
        public final int type;
        public final Object reporter;
        public final IMonitorConfig config;

        public MonitorRegistration(int type, Object reporter, IMonitorConfig config) {
            this.type = type;
            this.reporter = reporter;
            this.config = config;
        }
    }

    private final Map<Integer, MonitorRegistration> registrations = new ConcurrentHashMap<>();

    public void register(MonitorRegistration registration) {
        if (registration != null) {
            registrations.put(registration.type, registration);
        }
    }
}
