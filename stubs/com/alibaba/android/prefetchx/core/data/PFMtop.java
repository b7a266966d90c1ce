// Stand-in for the maker's page-data prefetch SDK (outside code): starts the gateway calls a page's url is
// configured to prefetch. The configs come from the maker's remote config, which this host has none of, so no url
// starts a prefetch here.
package com.alibaba.android.prefetchx.core.data;

import android.content.Context;

public class PFMtop {
    private static final PFMtop INSTANCE = new PFMtop();

    public static PFMtop getInstance() {
        return INSTANCE;
    }

    public void handleUrl(Context context, String url) {
    }
}
