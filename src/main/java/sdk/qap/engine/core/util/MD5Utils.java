/*
 * Passes text and file hashing straight through to HashUtils, which does the work for both.
 */
package sdk.qap.engine.core.util;

import java.io.File;

import support.qap.runtime.core.utils.HashUtils;

public class MD5Utils {

    public static String md5(String text) {
        return HashUtils.hash(text);
    }

    public static String fileMd5(File file) {
        return HashUtils.fileMd5(file);
    }
}
