// Stand-in for the mini-app kit's file helpers (outside code): a mini app's temporary paths
// ("tmp/...") and the files they stand for, through the app's apfile.ApFileResolver.
package com.alibaba.triver.kit.api.utils;

import apfile.ApFileResolver;

public class FileUtils {
    /** The page's path of a file in the mini-app file directory ("" for a file outside it). */
    public static String filePathToApUrl(String filePath, String type) {
        return ApFileResolver.getInstance().getRelativePath(filePath);
    }

    /** The file a page's "tmp/" path stands for; any other path or url as given. */
    public static String apUrlToFilePath(String apUrl) {
        return ApFileResolver.getInstance().resolvePath(apUrl);
    }
}
