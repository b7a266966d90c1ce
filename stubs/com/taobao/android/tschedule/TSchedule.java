// Stand-in for the maker's task scheduler (outside code): a prefetched HTTP task's data, found by its key, which
// here is the data's address: it is read (http(s) or file) on a background thread and its body handed on as text.
package com.taobao.android.tschedule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TSchedule {
    public static void fetchHttpData(final String key, final TScheduleHttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try (InputStream in = new URL(key).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    callback.a();
                    return;
                }
                callback.a(body);
            }
        }, "tschedule-http").start();
    }
}
