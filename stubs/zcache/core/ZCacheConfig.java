// Stand-in for the maker's offline-resource cache (outside code): the host's settings for it.
package zcache.core;

import android.content.Context;

public class ZCacheConfig {
    public String appKey;
    public String appVersion;
    public Context context;
    public int env;
    public String locale = "";
}
