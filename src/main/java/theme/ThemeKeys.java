package theme;

/**
 * Keys of the views that follow the app theme.
 */
public class ThemeKeys {
    /**
     * The key ThemeManager.applyTheme is given for title bars.
     */
    public static final String TITLE_BAR = "title_bar";
}
