/*
 * Parameters for the latest-comments query, sent through mtop with encoding and session both
 * turned off.
 */
package com.taobao.taolive.sdk.business.comment;

import mtopsdk.mtop.domain.IMTOPDataObject;

//请求评论list
public class TBLiveCommentRequest  implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.iliad.comment.query.latest";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public long tab = 1;
    /**
     * By default the request asks for tab 1 with a limit of 20.
     */
    public long limit = 20;

    public long neoRoomType;

    public String topic = null;
    /**
     * Stays null unless a paging context is passed in, such as the one returned in
     * TBLiveCommentResponseData.
     */
    public String paginationContext = null;
    public String order = "asc";

}
