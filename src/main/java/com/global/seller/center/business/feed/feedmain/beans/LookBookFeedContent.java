/*
 * Carries the data for a lookbook-style feed entry: an array of image URLs, a list of LookBookTag
 * markers and a separate tag image URL.
 */
package com.global.seller.center.business.feed.feedmain.beans;

import java.util.ArrayList;

/**
 * lookbook UI 类型类
 */
public class LookBookFeedContent {

    /**
     * Image URLs are kept as a plain array, stored by reference, while the tags use an ArrayList.
     */
    private String[] imgUrlList;
    private ArrayList<LookBookTag> lookBookTagList;
    private String tagImgUrl;

    public String[] getImgUrlList() {
        return imgUrlList;
    }

    public ArrayList<LookBookTag> getLookBookTagList() {
        return lookBookTagList;
    }

    public String getTagImgUrl() {
        return tagImgUrl;
    }

    public void setImgUrlList(String[] imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setLookBookTagList(ArrayList<LookBookTag> lookBookTagList) {
        this.lookBookTagList = lookBookTagList;
    }

    public void setTagImgUrl(String tagImgUrl) {
        this.tagImgUrl = tagImgUrl;
    }

}
