/*
 * A serializable holder of one video's descriptive strings. Each field is public, and each has a
 * getter that returns it unchanged.
 */
package com.zalnotra.android.videosdk.rpc.model;

import java.io.Serializable;

/**
 * What a video is: its id, title, description, cover, owner and the page it links to.
 */
public class VideoInfoDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form readable as long as the field list is not
     * changed incompatibly.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String description;
    public String cover_url;
    public String owner_id;
    public String owner_type;
    public String jumpUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getOwner_type() {
        return owner_type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
