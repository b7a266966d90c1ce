package com.alibaba.triver.app;

/**
 * Implemented by a component that owns a debug console panel.
 */
public interface IDebugConsole {
    /**
     * show or hide debug console panel
     */
    void showDebugPanel(boolean show);
}
