/*
 * Callback pair reporting the outcome of a weex resource update.
 */
package com.taobao.alimama;

public interface WeexResourceUpdateListener {
    /**
     * weex资源更新成功
     */
    void onUpdateSeccess();

    /**
     * weex资源更新失败
     */
    void onUpdateFailed();

}
