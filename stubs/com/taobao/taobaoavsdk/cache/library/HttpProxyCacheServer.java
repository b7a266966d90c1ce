// Stand-in for the AV SDK's video cache (outside code): a local HTTP proxy that caches what players read. There is
// no proxy here: a player reads the video from its own url.
package com.taobao.taobaoavsdk.cache.library;

import android.content.Context;

public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context;
    }

    /** The url a player reads the video through: the video's own url. */
    public String m(String url) {
        return url;
    }
}
