package com.zalnotra.android.appbundle;

/**
 * How the app is delivered: as one piece, without feature modules installed later.
 */
public enum AppBundle {
    INSTANCE;

    public boolean hasDynamicFeature() {
        // Always false, so callers take the path without feature modules.
        return false;
    }
}
