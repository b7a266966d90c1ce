package com.seller.app.core.image.compress;

import com.alibaba.fastjson.JSONObject;

/**
 * The settings an image compression runs with: the source file, the longest side and the JPEG quality.
 */
public class CompressParams {

    public static final int MAX_SIDE = 1920;
    public static final int QUALITY = 85;

    /**
     * Every path gets the same limits: longest side 1920 px and JPEG quality 85 of 100.
     */
    public static JSONObject build(String localPath) {
        JSONObject params = new JSONObject();
        params.put("path", localPath);
        params.put("maxSide", MAX_SIDE);
        params.put("quality", QUALITY);
        return params;
    }
}
