// Stand-in for the maker's hybrid web container (outside code): files kept for pages under a virtual path ("wvfile://" + id).
package android.taobao.windvane.jsbridge.utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WVUtils {

    private static final AtomicLong sIds = new AtomicLong();
    private static final Map<Long, File> sFiles = new ConcurrentHashMap<>();

    /** The id the file is kept under, 0 when there is no file. */
    public static long saveBitmapToCache(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long id = sIds.incrementAndGet();
        sFiles.put(id, file);
        return id;
    }

    public static String getVirtualPath(long id) {
        return sFiles.containsKey(id) ? "wvfile://" + id : "";
    }
}
