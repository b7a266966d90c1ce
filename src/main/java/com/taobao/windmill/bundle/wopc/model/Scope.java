package com.taobao.windmill.bundle.wopc.model;

import java.io.Serializable;

/**
 * One scope a mini app may ask the user for: its name, the name shown to the user, and whether it is
 * kept on the device only (local) or also granted by the server with an access token.
 */
public class Scope implements Serializable {
    public String scopeName;
    public String displayName;
    public boolean local;

    /**
     * True means the grant stays on the device only.
     */
    public boolean isLocal() {
        return local;
    }
}
