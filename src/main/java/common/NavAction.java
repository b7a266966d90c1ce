package common;

import ix.IntentActions;

/**
 * The in-app navigation action, as the return order screens name it.
 */
public class NavAction {
    /**
     * This returns the same action as constants.NavAction, since both read IntentActions.
     */
    public static String getIntentAction() {
        return IntentActions.getNavAction();
    }
}
