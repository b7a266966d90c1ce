// Stand-in for the maker's on-device neural-net kit (outside code, native): how a camera frame is mirrored before detection.
package com.taobao.android.alinnkit.core;

public enum AliNNFlipType {
    FLIP_NONE, FLIP_X, FLIP_Y
}
