package theme;

/**
 * Told which theme to draw a view with.
 */
public interface ThemeCallback {
    /**
     * Runs on the skin manager's festival-skin change; onDefaultTheme runs on its default one.
     */
    void onFestivalTheme();

    void onDefaultTheme();
}
