// Stand-in for the mini-app engine (outside code): path helpers.
package com.alibaba.ariver.kernel.common.utils;

public class FileUtils {
    /** Joins a folder (or url) and a name with one '/' between them. */
    public static String combinePath(String parent, String child) {
        if (parent == null || parent.isEmpty()) {
            return child;
        }
        if (child == null || child.isEmpty()) {
            return parent;
        }
        boolean slashEnd = parent.endsWith("/");
        boolean slashStart = child.startsWith("/");
        if (slashEnd && slashStart) {
            return parent + child.substring(1);
        }
        return slashEnd || slashStart ? parent + child : parent + "/" + child;
    }
}
