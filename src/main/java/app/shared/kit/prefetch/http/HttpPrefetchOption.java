package app.shared.kit.prefetch.http;

import com.alibaba.triver.prefetch.core.IPrefetchOption;

/**
 * An HTTP prefetch: its key is the address of the data fetched ahead.
 */
public class HttpPrefetchOption implements IPrefetchOption {
    private final String prefetchKey;

    public HttpPrefetchOption(String prefetchKey) {
        // The key is kept exactly as given, with no check for null or empty.
        this.prefetchKey = prefetchKey;
    }

    @Override
    public String getPrefetchKey() {
        return prefetchKey;
    }
}
