package lib.app.core.common.platform.web.net;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The HTTP client web resources are fetched with; its responses are kept in a disk cache so stale
 * copies can serve.
 */
public class HttpClientManager {
    /**
     * 20 MiB: 20 × 1024 × 1024 = 20,971,520 bytes of cached responses at most.
     */
    private static final long CACHE_SIZE = 20L * 1024 * 1024;
    private static final HttpClientManager INSTANCE = new HttpClientManager();
    private OkHttpClient client;

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (AppContextHolder.getContext() != null) {
                // Without an app context the client has no disk cache. It is built only once, so a
                // context set later never adds one.
                builder.cache(new Cache(new File(AppContextHolder.getContext().getCacheDir(), "web_resources"), CACHE_SIZE));
            }
            client = builder.build();
        }
        return client;
    }
}
