// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): a remote call's answer.
package com.ali.user.open.core.model;

public class RpcResponse {
    public Object returnValue;
}
