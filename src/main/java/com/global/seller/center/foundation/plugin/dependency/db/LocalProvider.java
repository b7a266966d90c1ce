/*
 * Subclasses QAPContentProvider with an empty init override, adding no setup of its own.
 */
package com.global.seller.center.foundation.plugin.dependency.db;

import com.taobao.qianniu.qap.data.source.local.QAPContentProvider;

public class LocalProvider extends QAPContentProvider {

    @Override
    public void init() {
    }
}
