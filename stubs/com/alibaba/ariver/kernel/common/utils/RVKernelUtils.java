// Stand-in for the mini-app engine (outside code): whether the engine runs as a debug build (it does not here).
package com.alibaba.ariver.kernel.common.utils;

public class RVKernelUtils {
    public static boolean isDebug() {
        return false;
    }
}
