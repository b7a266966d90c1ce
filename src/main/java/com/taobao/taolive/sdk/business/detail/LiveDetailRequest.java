/*
 * Parameters for the live-detail query, version 3.0, sent with encoding and a session.
 */
package com.taobao.taolive.sdk.business.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 直播详情请求
 **/
public class LiveDetailRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.mediaplatform.live.livedetail";
    public String VERSION = "3.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String liveId;
    public String creatorId;
    /**
     * A plain string, so any JSON must already be serialized before it is set here.
     */
    public String extendJson;
    /**
     * Left null unless the caller sets it.
     */
    public String type;

    // 忽略h265，传false
    public String ignoreH265 = "false";
}
