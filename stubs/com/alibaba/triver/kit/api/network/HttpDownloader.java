// Stand-in for the mini-app engine (outside code): downloads a resource by url (http(s), or file: for a local
// copy) as text; null when it cannot be had.
package com.alibaba.triver.kit.api.network;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownloader {
    public static String download(String url) {
        return downloadAsString(url);
    }

    public static String downloadAsString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            RVLogger.w("Triver.HttpDownloader", "download failed: " + url, e);
            return null;
        }
    }
}
