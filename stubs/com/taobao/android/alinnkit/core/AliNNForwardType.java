// Stand-in for the maker's on-device neural-net kit (outside code, native): where a net runs (CPU, GPU or the kit's choice).
package com.taobao.android.alinnkit.core;

public enum AliNNForwardType {
    FORWARD_AUTO, FORWARD_CPU, FORWARD_GPU
}
