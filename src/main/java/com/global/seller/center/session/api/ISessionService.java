/*
 * Tells whether a user is signed in and gives their user and seller ids; also stores a new session
 * id and account modules.
 */
package com.global.seller.center.session.api;

import java.util.List;

/**
 * The signed-in session.
 */
public interface ISessionService {

    boolean isLogin();

    String getUserId();

    String getSellerId();

    void saveLoginData(String sid, List<String> accountModules);
}
