// Stand-in for the maker's uikit feature views (outside code): a behaviour added to a view; runs
// on the maker's uikit feature stand-in.
package com.zalnotra.android.uikit.features;

import android.view.View;

public abstract class AbsFeature<T extends View> extends com.taobao.uikit.feature.features.AbsFeature<T> {
}
