package ix;

/**
 * The action of the app's in-app navigation intents (chat links and the like).
 */
public class IntentActions {
    /**
     * Navigation intents and the filters that receive them must use this exact string.
     */
    public static final String NAV_ACTION = "com.sc.lazada.intent.action.NAVIGATION";

    public static String getNavAction() {
        return NAV_ACTION;
    }
}
