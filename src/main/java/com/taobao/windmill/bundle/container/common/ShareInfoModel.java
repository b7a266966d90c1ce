package com.taobao.windmill.bundle.container.common;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * What a mini app asks to be shared with: title, description, picture and extra parameters.
 */
public class ShareInfoModel implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public JSONObject extraParams;
}
