package common.view.statusbar;

import app.widget.statusbar.StatusBarUtils;

/**
 * Status bar helpers under this name (see StatusBarUtils).
 */
public class StatusBarUtil extends StatusBarUtils {
}
