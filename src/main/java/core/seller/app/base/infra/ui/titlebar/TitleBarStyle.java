package core.seller.app.base.infra.ui.titlebar;

/**
 * The title bar a screen shows: the app's standard one, or the plugin container's.
 */
public enum TitleBarStyle {
    DEFAULT,
    QAP
}
