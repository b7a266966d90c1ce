/*
 * Describes one feed entry in a feed list: counters, identity, type and status codes, two publish
 * date strings, a link, content pictures, per-language descriptions, an optional lookbook layout
 * and an optional voucher. Several fields are public and also have accessors, so callers may use
 * either. Setters store values as given, with no validation.
 */
package com.global.seller.center.business.feed.feedmain.beans;

import java.util.ArrayList;

public class FeedItemBean {

    /**
     * The public ints commentNum, feedId, feedStatus, feedType, likeNum, shareNum and viewNum can
     * be read or written directly, bypassing their getters and setters.
     */
    public int commentNum;
    /**
     * The list is stored by reference, so changes made through getFeedContent() show up in this
     * bean.
     */
    private ArrayList<FeedContentBean> feedContent;
    private FeedItemAllLanguageDesc feedDesc;
    public int feedId;
    /**
     * Both date strings are kept as separate values; nothing here derives one from the other.
     */
    private String feedPublishDate;
    private String feedPublishFormatDate;
    public int feedStatus;
    public int feedType;
    public int likeNum;
    private String link;
    public int shareNum;
    public int viewNum;

    public int showComment;
    /**
     * voucherInfoVo has no getter or setter and is reached only as a public field. showComment
     * above is an int with accessors.
     */
    public VoucherInfoBean voucherInfoVo;

    public int getCommentNum() {
        return commentNum;
    }

    public ArrayList<FeedContentBean> getFeedContent() {
        return feedContent;
    }

    public FeedItemAllLanguageDesc getFeedDesc() {
        return feedDesc;
    }

    public int getFeedId() {
        return feedId;
    }

    public String getFeedPublishDate() {
        return feedPublishDate;
    }

    public String getFeedPublishFormatDate() {
        return feedPublishFormatDate;
    }

    public int getFeedStatus() {
        return feedStatus;
    }

    public int getFeedType() {
        return feedType;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getLink() {
        return link;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setFeedContent(ArrayList<FeedContentBean> feedContent) {
        this.feedContent = feedContent;
    }

    public void setFeedDesc(FeedItemAllLanguageDesc feedDesc) {
        this.feedDesc = feedDesc;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public void setFeedPublishDate(String feedPublishDate) {
        this.feedPublishDate = feedPublishDate;
    }

    public void setFeedPublishFormatDate(String feedPublishFormatDate) {
        this.feedPublishFormatDate = feedPublishFormatDate;
    }

    public void setFeedStatus(int feedStatus) {
        this.feedStatus = feedStatus;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * Lookbook layout data; it stays null unless something sets it.
     */
    private LookBookFeedContent lookBookFeedContent;

    public LookBookFeedContent getLookBookFeedContent() {
        return lookBookFeedContent;
    }

    public void setLookBookFeedContent(LookBookFeedContent lookBookFeedContent) {
        this.lookBookFeedContent = lookBookFeedContent;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getShowComment() {
        return showComment;
    }

    public void setShowComment(int showComment) {
        this.showComment = showComment;
    }
}
