package common.module.res.order;

import ix.IntentActions;

/**
 * The in-app navigation action, as the return order screens name it.
 */
public class ActionConst {
    public static String getAction() {
        // Read from IntentActions on every call, not fixed when compiled.
        return IntentActions.getNavAction();
    }
}
