/*
 * Keeps one shared manager that ties a navigation bar's share handling to the currently bound
 * context and listens for a local share-click broadcast. bindContext registers the broadcast
 * receiver through the application-wide LocalBroadcastManager. unBindContext with that same
 * context unregisters the receiver and clears all held state. The two setShareCallBack overloads
 * hold either a Weex callback or a WindVane callback, never both at once.
 */
package com.zalnotra.android.weex.navigationbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnotra.android.common.LazGlobal;
import com.taobao.weex.bridge.JSCallback;

/**
 * Description: navigationbar交互mgr
 */
public class NavigationBarInteractionMgr {

    private static final String TAG = "NavigationBarInteractionMgr";

    private JSCallback mShareCallBackWX;
    private WVCallBackContext mShareCallBackWV;

    /**
     * 分享数据来源于weex传递
     */
    public static final int SHARE_DATA_FROM_WEEX = 1;

    /**
     * 分享数据来源于h5通过webview传递
     */
    public static final int SHARE_DATA_FROM_H5 = 2;

    private Context mContext;

    /**
     * Holder class: the instance is created when Singleton is first loaded, which the first call
     * to getInstance triggers.
     */
    public static final class Singleton {
        public static final NavigationBarInteractionMgr Instance = new NavigationBarInteractionMgr();

        private Singleton() {
        }
    }

    public static NavigationBarInteractionMgr getInstance() {
        return NavigationBarInteractionMgr.Singleton.Instance;
    }

    private void reset(){
        mShareCallBackWX = null;
        mShareCallBackWV = null;
        mContext = null;
    }

    public void bindContext(Context con) {
        // The check compares by reference, so binding the same context again returns before the
        // receiver is registered a second time.
        if (mContext == con) {
            return;
        }

        mContext = con;
        IntentFilter intFt = new IntentFilter();
        intFt.addAction("laz_menu_share_click_event");
        LocalBroadcastManager.getInstance(LazGlobal.sApplication).registerReceiver(mReceiver, intFt);
    }

    public void unBindContext(Context con) {
        // Only the currently bound context can unbind. Any other context, or null, leaves the
        // receiver registered and the held state untouched.
        if(con != null && mContext != null && mContext == con) {
            LocalBroadcastManager.getInstance(LazGlobal.sApplication).unregisterReceiver(mReceiver);
            reset();
        }
    }

    public void setShareCallBack(WVCallBackContext cb){
        mShareCallBackWV = cb;
        // Setting one kind of callback drops the other, so at most one share callback is held at
        // any time.
        mShareCallBackWX = null;
    }

    public void setShareCallBack(JSCallback cb){
        mShareCallBackWX = cb;
        mShareCallBackWV = null;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            String link = intent.getStringExtra("link");

            if (TextUtils.isEmpty(action)) return;
        }
    };
}
