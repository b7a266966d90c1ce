package com.taobao.windmill.module.base;

import android.content.Intent;

/**
 * Base of every mini-app JS bridge: its {@link JSBridgeMethod} methods are called by name from a page,
 * and the container hands it the page's lifecycle.
 */
public abstract class JSBridge {

    /**
     * The hooks do nothing by default. A bridge overrides only those it needs.
     */
    public void onPageHide() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
