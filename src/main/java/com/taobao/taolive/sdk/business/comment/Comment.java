/*
 * Holds one comment from the comment query: its id, text, publisher, timestamp, the goods attached
 * to it and a string map of render values.
 */
package com.taobao.taolive.sdk.business.comment;

import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Comment implements IMTOPDataObject {
    public String commentId;
    /**
     * Each entry is a CommentGoodInfo for one product shown with this comment.
     */
    public ArrayList<CommentGoodInfo> commodities;
    public String content;
    public String paginationContext;
    public HashMap<String, String> renders;
    public long timestamp;
    public long publisherId;
    public String publisherNick;

}
