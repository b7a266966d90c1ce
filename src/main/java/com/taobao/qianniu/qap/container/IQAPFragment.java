/*
 * Events a host forwards to a QAP fragment (touch, back, key-up, new intent), plus argument keys
 * for page top and page record.
 */
package com.taobao.qianniu.qap.container;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IQAPFragment {
    String ARG_KEY_PAGE_TOP = "qapAppPageTop";
    String ARG_KEY_PAGE_RECORD = "qapAppPageRecord";

    boolean dispatchTouchEvent(MotionEvent ev);
    boolean onBackPressed();
    boolean onKeyUp(int keyCode, KeyEvent event);

    void onNewIntent();

}
