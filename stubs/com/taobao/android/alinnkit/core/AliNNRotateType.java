// Stand-in for the maker's on-device neural-net kit (outside code, native): how a camera frame is turned before detection.
package com.taobao.android.alinnkit.core;

public enum AliNNRotateType {
    Rotate0, Rotate90, Rotate180, Rotate270
}
