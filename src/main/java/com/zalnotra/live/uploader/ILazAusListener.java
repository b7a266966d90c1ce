package com.zalnotra.live.uploader;

/**
 * Callback contract for one upload started by LazAusManager; each method maps one uploader SDK
 * event.
 */
public interface ILazAusListener {

    /**
     * 上传出错
     */
    void onFailure(String errorCode, String errorMessage);

    /**
     * 上传被取消
     */
    void onCancel();

    /**
     * 上传开始
     */
    void onStart();

    /**
     * 上传进度
     *
     * @param progress 进度，百分比
     */
    void onProgress(int progress);

    /**
     * 上传完成
     *
     * @param fileRemoteUrl 文件远程的地址
     */
    void onSuccess(String fileRemoteUrl);

}
