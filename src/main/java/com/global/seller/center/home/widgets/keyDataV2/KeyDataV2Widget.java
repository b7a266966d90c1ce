package com.global.seller.center.home.widgets.keyDataV2;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "key_data_v2": key shop figures (title, value) given inline by the protocol.
 */
public class KeyDataV2Widget extends HomeCardWidget {

    /**
     * Adds nothing to HomeCardWidget but its type, "key_data_v2"; figures come inline.
     */
    public KeyDataV2Widget(Context context, WidgetClickListener clickListener) {
        super(context, "key_data_v2", clickListener);
    }
}
