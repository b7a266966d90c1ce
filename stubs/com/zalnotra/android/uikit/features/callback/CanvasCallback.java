// Stand-in for the maker's uikit feature views (outside code): draw hooks a feature gets.
package com.zalnotra.android.uikit.features.callback;

public interface CanvasCallback extends com.taobao.uikit.feature.callback.CanvasCallback {
}
