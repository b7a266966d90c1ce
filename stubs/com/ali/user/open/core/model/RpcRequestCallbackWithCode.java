// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): told of a remote call's end.
package com.ali.user.open.core.model;

public interface RpcRequestCallbackWithCode {
    void onSuccess(RpcResponse response);

    void onSystemError(String code, RpcResponse response);

    void onError(String code, RpcResponse response);
}
