package com.taobao.windmill.service;

/**
 * The signed-in user as the host knows it.
 */
public interface IWMLUserService {
    boolean isLogin();

    /**
     * The session id of the signed-in user. It has meaning only while isLogin is true.
     */
    String getSid();
}
