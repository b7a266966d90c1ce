// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): told whether its start worked.
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
