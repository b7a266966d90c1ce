// Stand-in for the maker's push-message SDK (outside code): its service, with the command manager and the
// rules for reporting message monitoring.
package com.taobao.tao.powermsg;

import com.taobao.tao.messagekit.base.monitor.IMonitorInfo;

public class PowerMsgService {
    private static final PowerMsgService sInstance = new PowerMsgService();
    private final CommandManager commandManager = new CommandManager();

    public static PowerMsgService getInstance() {
        return sInstance;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    /** A record is worth reporting when some receiver got the message. */
    public static boolean shouldReport(IMonitorInfo info, long receiverCount) {
        return info != null && receiverCount > 0;
    }

    /** Seconds between uploads. */
    public static long uploadDefaultTime() {
        return 60;
    }

    /** Commands the server sends; ready once init ran. */
    public static class CommandManager {
        private volatile boolean ready;

        public void init() {
            ready = true;
        }
    }
}
