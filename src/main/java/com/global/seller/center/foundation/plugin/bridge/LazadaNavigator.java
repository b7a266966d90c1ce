/*
 * A navigator bridge API whose initialize only forwards to the parent class, adding no behavior of
 * its own.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.content.Context;

import com.taobao.qianniu.qap.bridge.api.QAPNavigatorApi;
import com.taobao.qianniu.qap.container.IPageContext;

public class LazadaNavigator
        extends QAPNavigatorApi {

    @Override
    public void initialize(Context context, IPageContext page) {
        super.initialize(context, page);

    }
}
