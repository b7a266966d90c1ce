// Stand-in for the maker's offline-resource cache (outside code, obfuscated name): the accessor of the engine.
package c.w.o0;

import com.taobao.zcache.core.IZCacheCore;

import zcache.core.ZCacheManager;

public class f_2 {
    public static IZCacheCore a() {
        return ZCacheManager.getInstance();
    }
}
