package com.taobao.qianniu.qap.app;

import android.app.Application;

/**
 * QAP 应用初始化器。
 */
public interface QAPApplicationInitiator {

    /**
     * 初始化
     * @param application 当前 Application
     */
    void init(Application application);

}
