package com.zalnotra.android.videoproduction.tixel.inject;

/**
 * Finds an object of the given type for a context, or null when it serves none of that type.
 */
public interface ObjectLocator<C> {
    <T> T locate(C context, Class<T> type);
}
