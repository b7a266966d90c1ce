package com.taobao.taolive.sdk.model.message;

import com.taobao.taolive.sdk.model.common.TBTVLiveDO;

/**
 * A TV-style room switching to another program; inTime is false outside the program's window.
 */
public class TBTVProgramMessage {
    public TBTVLiveDO liveDO;
    /**
     * False when the switch comes outside the program's time window.
     */
    public boolean inTime;
}
