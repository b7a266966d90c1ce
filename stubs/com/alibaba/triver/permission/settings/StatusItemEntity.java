// Stand-in for the mini-app engine (outside code): one row of a mini app's permission settings: the scope, whether
// it is allowed, and whether it guards a local API (kept on the phone) rather than an open API (kept by the server).
package com.alibaba.triver.permission.settings;

public class StatusItemEntity {
    public String appId;
    public String scopeName;
    public String desc;
    public boolean hasAccess;
    public boolean isLocalApi;
}
