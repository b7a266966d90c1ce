/*
 * Host a page runs in: exposes its Activity and Fragment, finishing and popping pages, results,
 * memory release and the navigator setter.
 */
package com.taobao.qianniu.qap.container;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IQAPContainer {
    void releaseMemory();

    boolean closePlugin();

    boolean finishPage(int cancel);

    Activity getActivity();

    Fragment getFragment();

    boolean popTo(int level, String spec);

    void setResult(int resultCode, Bundle data);

    INavigatorSetter getNavigatorSetter();
}
