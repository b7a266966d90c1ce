/*
 * Holds one news item's summary as a plain mutable bean. NewsModel builds one for each element of
 * a reply's "model" array with fastjson's JSON.parseObject and passes the list to its callback.
 * Every field is read and written only through its own getter and setter, with no checks or
 * conversions.
 */
package com.sc.lazada.news.model;

public class NewsItemContentBean {
    private String briefContent;
    private String briefPic;
    private long categoryId;
    private String id;
    /**
     * The like count, and the share and view counts and publishTime below, are kept as strings
     * exactly as parsed, and nothing here turns them into numbers.
     */
    private String likeNum;
    private String publishTime;
    private String shareNum;
    private String[] tags;
    private String title;
    private String viewNum;


    public String getBriefContent() {
        return briefContent;
    }
    public String getBriefPic() {
        return briefPic;
    }
    public long getCategoryId() {
        return categoryId;
    }
    public String getId() {
        return id;
    }
    public String getLikeNum() {
        return likeNum;
    }
    public String getPublishTime() {
        return publishTime;
    }
    public String getShareNum() {
        return shareNum;
    }
    public String[] getTags() {
        return tags;
    }
    public String getTitle() {
        return title;
    }
    public String getViewNum() {
        return viewNum;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }
    public void setBriefPic(String briefPic) {
        this.briefPic = briefPic;
    }
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }
    public void setTags(String[] tags) {
        // The array is stored as given, so the caller and getTags share the same array object.
        this.tags = tags;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }
}
