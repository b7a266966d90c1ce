// Stand-in for the maker's JS page engine's analyzer (outside code): the debug overlay of a JS page. There is no overlay;
// it only follows the page's lifecycle.
package com.taobao.weex.analyzer;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

public class WeexDevOptions {
    private final Context mContext;
    private boolean mShown;

    public WeexDevOptions(Context context) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mShown = false;
    }

    public void onWeexRenderSuccess(WXSDKInstance instance) {
    }

    public void onWeexViewCreated(WXSDKInstance instance, View view) {
    }

    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    public void onReceiveTouchEvent(MotionEvent ev) {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    private void showDevOptions() {
        mShown = true;
    }
}
