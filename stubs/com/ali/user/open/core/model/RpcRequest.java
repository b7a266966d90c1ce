// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): a remote call: API name and version.
package com.ali.user.open.core.model;

public class RpcRequest {
    public String target;
    public String version;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
}
