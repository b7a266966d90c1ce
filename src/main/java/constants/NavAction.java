package constants;

import ix.IntentActions;

/**
 * The in-app navigation action, as the order detail screen names it.
 */
public class NavAction {
    /**
     * This returns the same action as common.NavAction, since both read IntentActions.
     */
    public static String getNavigationAction() {
        return IntentActions.getNavAction();
    }
}
