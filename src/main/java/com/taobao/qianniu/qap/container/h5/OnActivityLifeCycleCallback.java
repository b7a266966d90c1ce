/*
 * Hooks run when the host Activity is destroyed or returns an activity result.
 */
package com.taobao.qianniu.qap.container.h5;

import android.content.Intent;

public interface OnActivityLifeCycleCallback {
    void whenActivityDestroy();
    void whenActivityResult(int requestCode, Intent data);
}
