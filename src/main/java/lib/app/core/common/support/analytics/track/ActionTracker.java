package lib.app.core.common.support.analytics.track;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Counts user actions by kind (an int) and action name.
 */
public class ActionTracker {
    private static final ActionTracker INSTANCE = new ActionTracker();

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public void track(int type, String action) {
        // Each call adds one to counter "action_<type>" of module Page_Action; for example, type 3
        // counts under "action_3".
        AppMonitor.Counter.commit("Page_Action", "action_" + type, action, 1.0D);
    }
}
