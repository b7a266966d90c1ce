/*
 * A javax.inject Provider that also reports a name for what it provides.
 */
package com.zalnotra.android.videoproduction.tixel.inject;

import javax.inject.Provider;

public interface NamedProvider<T> extends Provider<T> {
  String getName();
}
