package com.zalnotra.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转降级为H5时，提供一次到外层的处理机会
 */
public interface H5OrWeexObserver {

    /**
     * 在降级为H5的情况下，返回处理后的Intent
     * @param context 上下文
     * @param uri 跳转的url
     * @return 降级后的H5的Intent
     */
    Intent onH5OrWeex(Context context, Uri uri, boolean isH5);
}
