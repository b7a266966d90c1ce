package com.global.seller.center.foundation.login.main;

import android.graphics.Bitmap;

/**
 * Login screen callbacks. LoginListener and CaptchaListener call them on the UI thread and only
 * while a callback is set.
 */
public interface OnLoginCallback extends OnLoginCountryCallback {

    /**
     * @param errorCode  错误码
     * @param errorCount 登录错误累计次数
     * @param leftCount  登录错误剩余次数
     * @param errorMsg   错误内容
     */
    void onLoginFailure(String errorCode, int errorCount, int leftCount, String errorMsg);

    /**
     * Called after the account is handed to ILoginService, or right away if no such service is
     * registered.
     */
    void onLoginSuccess();
    /**
     * 获取 captcha
     * @param bitmap captcha
     */
    void onCaptchaSuccess(Bitmap bitmap);

    /**
     * 获取 captcha 失败
     */
    void onCaptchaFailure(String errorCode, int errorCount, String errorMsg);

    /**
     * 打开验证码弹窗
     */
    void onOpenSecureCaptcha();

    /**
     * 跳转到注册页面
     *
     * @param url 跳转地址
     */
    void onGoToRegister(String url);

}
