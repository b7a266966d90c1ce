package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * A downloadable item of the catalog (a sticker or filter): its id, name, poster and archive url; the normal item stands for "none".
 */
public class ContentMetadata {
    public String tid;
    public String name;
    public String logoUrl;
    public String resourceUrl;
    public boolean isNormal;
}
