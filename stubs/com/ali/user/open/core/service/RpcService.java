// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): sends remote calls.
package com.ali.user.open.core.service;

import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;

public interface RpcService {
    void remoteBusiness(RpcRequest request, Class<?> returnType, RpcRequestCallbackWithCode callback);
}
