// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): one asynchronous answer.
package com.ali.user.open.core.callback;

public interface MemberCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
