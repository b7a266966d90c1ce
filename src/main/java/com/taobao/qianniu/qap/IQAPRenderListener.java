package com.taobao.qianniu.qap;

import android.view.View;

public interface IQAPRenderListener {

    /**
     * Negative code, kept apart from the progress range where -1 means failure.
     */
    int DISABLE_PROCESS = -11;

    String ERR_RENDER_FAIL = "ERR_RENDER_FAIL";

    /**
     * 回调处理进度(如下载)
     * @param progress =-1 失败，=0 开始,0-100：处理中, =100 为完成
     */
    void onProgress(int progress);

    /**
     * 错误回调
     * @param errorCode    错误代码
     * @param errorMessage 错误信息
     */
    void onError(String errorCode, String errorMessage);


    /**
     * 首屏加载完成
     * @param viewRootVnodeId VNode ID 为空代表整页渲染
     */
    void onViewCreated(View v, String viewRootVnodeId);

    /**
     * 局部渲染成功
     */
    void onViewRefreshed(String vnodeId);
}
