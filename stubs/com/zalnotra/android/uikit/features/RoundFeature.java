// Stand-in for the maker's uikit feature views (outside code): clips the host to a circle.
package com.zalnotra.android.uikit.features;

public class RoundFeature extends com.taobao.uikit.feature.features.RoundFeature {
}
