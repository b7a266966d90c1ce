package com.global.seller.center.business.dynamic.framework;

import android.view.View;

/**
 * Click callback that widgets hand their items to. The int tells the host what kind of item was
 * clicked (banner, campaign card, tool ...).
 */
public interface WidgetClickListener {

    void onClick(View v, Object data, int position);
}
