// Stand-in for the maker's uikit feature views (outside code): layout hooks a feature gets.
package com.zalnotra.android.uikit.features.callback;

public interface LayoutCallback extends com.taobao.uikit.feature.callback.LayoutCallback {
}
