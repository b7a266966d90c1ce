/*
 * Payload of one comment-query page: the comments, a paging context string and a delay value.
 */
package com.taobao.taolive.sdk.business.comment;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBLiveCommentResponseData implements IMTOPDataObject {
    public ArrayList<Comment> comments;
    public String paginationContext;
    public long delay;

}
