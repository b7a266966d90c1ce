package com.mobile.ui;

import app.widget.statusbar.StatusBarUtils;

/**
 * The app's status bar helper under the name ScreenUtils (see StatusBarUtils).
 */
public class ScreenUtils extends StatusBarUtils {
}
