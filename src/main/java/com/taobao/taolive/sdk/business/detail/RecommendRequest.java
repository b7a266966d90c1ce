/*
 * Parameters for the recommend-publish call, sent with encoding and a session.
 */
package com.taobao.taolive.sdk.business.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendRequest  implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.iliad.recommend.publish";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    /**
     * count starts at 0 and topic at null until the caller sets them.
     */
    public long count = 0;
    public String topic = null;

}
