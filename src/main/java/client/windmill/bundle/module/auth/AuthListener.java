package client.windmill.bundle.module.auth;

import android.content.Context;

import client.windmill.bundle.module.auth.session.AuthInfo;

/**
 * Hears the end of an authorization asked for a mini app (by its app key); the context is the
 * screen the user is asked on.
 */
public abstract class AuthListener {
    /**
     * The mini app the authorization was asked for.
     */
    public final String appKey;

    public AuthListener(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The screen the authorization prompt is shown on.
     */
    public abstract Context getContext();

    public abstract void onSuccess(AuthInfo info);

    public abstract void onFailure(String code, String errorMessage);
}
