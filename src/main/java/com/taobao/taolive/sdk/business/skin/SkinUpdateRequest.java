/*
 * Parameters for the theme fetch, keyed by anchorId and topic and sent with encoding and a
 * session.
 */
package com.taobao.taolive.sdk.business.skin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SkinUpdateRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.taobao.iliad.theme.fetch";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String anchorId;
    public String topic;

    /**
     * The empty constructor leaves anchorId and topic null until the caller sets them.
     */
    public SkinUpdateRequest() {

    }



}
