// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): binds, signs in through and unbinds an account of another site.
package com.ali.user.open.ucc;

import android.app.Activity;

import java.util.Map;

public interface UccService {
    UccDataProvider getUccDataProvider();

    void setUccDataProvider(UccDataProvider provider);

    void bind(Activity activity, String site, Map config, UccCallback callback);

    void trustLogin(Activity activity, String site, Map config, UccCallback callback);

    void unbind(String site, UccCallback callback);
}
