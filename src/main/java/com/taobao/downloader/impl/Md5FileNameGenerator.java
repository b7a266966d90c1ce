/*
 * Builds a cache file name from a URL as its MD5 digest, adding the URL's trailing extension when
 * that extension is short enough to keep.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.util.Md5Util;

public class Md5FileNameGenerator implements IFileNameGenerator {
    public static final int MAX_EXTENSION_LENGTH = 4;  //文件后缀的最大长度

    @Override
    public String generate(String url) {
        return getName(url);
    }

    public static String getName(String url) {
        String name = Md5Util.computeMD5(url);
        String extension = getExtension(url);

        // An empty extension leaves the bare digest, for example with a URL that has no dot after
        // its last slash.
        if (!TextUtils.isEmpty(extension)) {
            name = name + "." + extension;
        }

        return name;
    }

    private static String getExtension(String url) {
        String extension = "";
        final int lastDotIndex = url.lastIndexOf('.');
        final int lastSlashIndex = url.lastIndexOf('/');

        /**处理方式过于简单，一些下载链接如：
         * http://xxx/xxx/xxx.ext_param1=1&ext_param2=2
         * http://xxx/xxx/xxx.ext?param1=1&param2=2
         * 会生成带参数非标准后缀的文件
         */
        if (lastDotIndex != -1 && lastDotIndex > lastSlashIndex) {

            if (lastDotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
                extension = url.substring(lastDotIndex + 1, url.length());
            }
        }
        return extension;
    }

}
