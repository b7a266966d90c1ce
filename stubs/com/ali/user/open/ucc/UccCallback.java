// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): told how a bind, trusted sign-in or unbind ended.
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String site, Map map);

    void onFail(String site, int errorCode, String errorMsg);
}
