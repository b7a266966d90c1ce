// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): the host's source of user tokens.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

public interface UccDataProvider {
    void getUserToken(String iamToken, MemberCallback<String> callback);
}
