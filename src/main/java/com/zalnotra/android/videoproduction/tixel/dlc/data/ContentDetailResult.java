/*
 * Holds a content detail parsed by fastjson from the JSON string given to setContent.
 */
package com.zalnotra.android.videoproduction.tixel.dlc.data;

import com.alibaba.fastjson.JSON;

public class ContentDetailResult {
  public ContentDetail parsedContent;

  public void setContent(String inner) {
    parsedContent = JSON.parseObject(inner, ContentDetail.class);
  }
}
