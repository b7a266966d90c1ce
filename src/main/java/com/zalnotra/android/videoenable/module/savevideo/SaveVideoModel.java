/*
 * Holds the fields of a video to add and turns them into the add call's JSON parameters. The
 * Builder fills one model through chained setters. toJSONObject always sends the video, title,
 * usage and user fields, and sends the seller and shop only when a seller id is set.
 */
package com.zalnotra.android.videoenable.module.savevideo;

import com.alibaba.fastjson.JSONObject;

/**
 * A video to add to the media center: the uploaded cover and video file, its title, usage and
 * owner (user, and the seller and shop in the seller app).
 */
public class SaveVideoModel {
    public String coverUrl;
    public String videoFileId;
    public String ownerType;
    public String title;
    public String videoUsage;
    public String userId;
    public String userName;
    public String sellerId;
    /**
     * Stays 0 unless set, and is sent only alongside a non-null sellerId.
     */
    public long shopId;

    /** The add API's parameters. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        json.put("coverUrl", coverUrl);
        json.put("videoFileId", videoFileId);
        json.put("ownerType", ownerType);
        json.put("title", title);
        json.put("videoUsage", videoUsage);
        json.put("userId", userId);
        json.put("userName", userName);
        // sellerId is the switch for the seller fields: without it neither sellerId nor shopId is
        // sent, even if shopId was set.
        if (sellerId != null) {
            json.put("sellerId", sellerId);
            json.put("shopId", shopId);
        }
        return json;
    }

    public static class Builder {
        private final SaveVideoModel model = new SaveVideoModel();

        public Builder coverUrl(String value) { model.coverUrl = value; return this; }

        public Builder videoFileId(String value) { model.videoFileId = value; return this; }

        public Builder ownerType(String value) { model.ownerType = value; return this; }

        public Builder title(String value) { model.title = value; return this; }

        public Builder videoUsage(String value) { model.videoUsage = value; return this; }

        public Builder userId(String value) { model.userId = value; return this; }

        public Builder userName(String value) { model.userName = value; return this; }

        public Builder sellerId(String value) { model.sellerId = value; return this; }

        public Builder shopId(long value) { model.shopId = value; return this; }

        /**
         * Returns the builder's own model, so setters called after build() still change it.
         */
        public SaveVideoModel build() { return model; }
    }
}
