// Stand-in for the mini-app engine (outside code): a gateway call of the engine's request clients.
package com.alibaba.triver.kit.api.model;

import java.util.Map;

public abstract class RequestParams {
    public String api;
    public String version;
    public boolean needLogin;
    public boolean needEncode;

    public abstract Map<String, Object> toMap();
}
