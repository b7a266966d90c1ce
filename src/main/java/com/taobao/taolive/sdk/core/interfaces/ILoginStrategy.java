/*
 * Source of the signed-in user's nickname, session id and user id; the message provider subscribes
 * under the nickname.
 */
package com.taobao.taolive.sdk.core.interfaces;

public interface ILoginStrategy {
    String getNickName();

    String getSid();

    String getUserId();
}
