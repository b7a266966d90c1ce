/*
 * Describes one product attached to a comment: its id, title, link, picture and a whole-number
 * price.
 */
package com.taobao.taolive.sdk.business.comment;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommentGoodInfo implements IMTOPDataObject {
    public String id;
    public String title;
    public String url;
    public long price;
    public String picture;

}
