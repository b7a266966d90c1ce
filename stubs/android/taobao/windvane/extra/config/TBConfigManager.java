// Stand-in for the maker's hybrid web container (outside code): the loader of its remote settings; there is no config server here.
package android.taobao.windvane.extra.config;

import android.content.Context;

public class TBConfigManager {

    private static final TBConfigManager INSTANCE = new TBConfigManager();
    private Context context;

    public static TBConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
