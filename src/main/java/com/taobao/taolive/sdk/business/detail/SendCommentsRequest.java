/*
 * Parameters for publishing a comment: its text, attached goods, render map and topic, sent with
 * encoding and a session.
 */
package com.taobao.taolive.sdk.business.detail;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendCommentsRequest  implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.iliad.comment.publish";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String content;
    /**
     * A single string, unlike the list of CommentGoodInfo objects carried by a received Comment.
     */
    public String commodityList;
    public HashMap<String, String> renders;
    public String topic;
}
