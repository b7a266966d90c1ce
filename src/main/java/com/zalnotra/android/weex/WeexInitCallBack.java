package com.zalnotra.android.weex;

/**
 * Weex 框架初始化完成时的回调
 */
public interface WeexInitCallBack {

    /**
     * 当前状态更新时的回调
     *
     * @param state 更新后的状态码
     */
    void onInitStateUpdate(int state);

}
