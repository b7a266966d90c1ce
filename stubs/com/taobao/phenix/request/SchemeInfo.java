// Stand-in for the maker's image loader (outside code): builds local-source URLs.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String ASSET_PREFIX = "asset://";
    public static final String RES_PREFIX = "res://";

    public static String wrapAsset(String assetPath) {
        return ASSET_PREFIX + assetPath;
    }

    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }
}
