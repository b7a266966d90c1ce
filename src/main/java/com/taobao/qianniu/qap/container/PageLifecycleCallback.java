/*
 * Lifecycle and state save/restore callbacks for a QAPAppPage. The constants name a "stateChange"
 * event whose "state" field carries a code string. For example, CODE_ON_RESUME is "DidAppear" and
 * CODE_ON_PAUSE is "WillDisappear".
 */
package com.taobao.qianniu.qap.container;

import android.os.Bundle;

import com.taobao.qianniu.qap.plugin.packages.QAPAppPage;

public interface PageLifecycleCallback {

    String EVENT_LIFECYCLE = "stateChange";
    String EVENT_CODE = "state";
    String CODE_ON_CREATE = "BecomeActive";
    String CODE_ON_DESTROY = "BecomeInactive";
    String CODE_ON_RESUME = "DidAppear";
    String CODE_ON_PAUSE = "WillDisappear";
    String CODE_ON_START = "WillAppear";
    String CODE_ON_STOP = "DidDisappear";
    String CODE_ONSAVE= "onsave";
    String CODE_ON_RENDER_ERROR= "rendererror";

    void onCreate(QAPAppPage qapAppPage, Bundle savedInstanceState);

    void onResume(QAPAppPage qapAppPage);

    void onPause(QAPAppPage qapAppPage);

    void onDestroy(QAPAppPage qapAppPage);

    void onSaveState(QAPAppPage qapAppPage ,Bundle outState);

    void onRestoreState(QAPAppPage qapAppPage ,Bundle savedInstanceState);


}
