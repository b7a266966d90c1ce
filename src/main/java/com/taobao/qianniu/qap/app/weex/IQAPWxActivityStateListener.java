/*
 * Adds an activity-result callback to Weex's activity state listener, so components can receive
 * results from activities they start.
 */
package com.taobao.qianniu.qap.app.weex;

import android.content.Intent;

import com.taobao.weex.IWXActivityStateListener;

public interface IQAPWxActivityStateListener extends IWXActivityStateListener {

    /**
     * IWXActivityStateListener 的派生类，增加 onActivityResult 回调接口。
     */

    void onActivityResult(int requestCode, int responseCode, Intent data);
}
