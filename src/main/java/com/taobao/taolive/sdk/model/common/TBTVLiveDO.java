package com.taobao.taolive.sdk.model.common;

/**
 * The program a TV-style room is showing.
 */
public class TBTVLiveDO {
    /**
     * Id of the live the program is shown in.
     */
    public String liveId;
    public boolean millionBaby;
}
