package com.zalnotra.android.weex;

/**
 * WeexJS引擎 初始化完成时的回调
 */
public interface WeexJsReadyCallBack {

    /**
     * 当前状态更新时的回调
     *
     * @param state 更新后的状态码
     */
    void onInitStateUpdate(int state);

}
