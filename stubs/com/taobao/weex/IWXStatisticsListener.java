// Stand-in for the maker's JS page engine (outside code): render timing callbacks of an instance.
package com.taobao.weex;

public interface IWXStatisticsListener {
    void onJsFrameworkStart();

    void onJsFrameworkReady();

    void onFirstScreen();

    void onHeadersReceived();

    void onHttpStart();

    void onHttpFinish();

    void onFirstView();

    void onSDKEngineInitialize();

    void onException(String instanceId, String errCode, String msg);
}
