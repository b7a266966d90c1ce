// Stand-in for the AV SDK's video cache (outside code): the one cache proxy of the app.
package videocache;

import android.content.Context;

import com.taobao.taobaoavsdk.cache.library.HttpProxyCacheServer;

public class ProxyCacheProvider {

    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sProxy;
    }
}
