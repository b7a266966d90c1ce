package com.zalnotra.android.weex;

/**
 * Marker interface for pages that have no action bar.
 */
public interface ILazNoActionBar {
}
