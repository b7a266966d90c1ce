package lib.seller.base.core.module.theme.change;

/**
 * Keys of the views that follow the app theme.
 */
public class ThemeKeys {
    /**
     * Register and unregister must pass this same key to match one registration.
     */
    public static final String TODO_WIDGET = "todo_widget";
}
