// Stand-in for the maker's JS page engine (outside code): activity lifecycle as seen by an instance.
package com.taobao.weex;

public interface IWXActivityStateListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityBack();
}
