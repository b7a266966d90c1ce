/*
 * Holds display styling for a piece of text (text and background colour, size, bold, corner
 * radius, link and stroke) and converts it to and from org.json objects. fillData reads each key
 * with a default, and toJson writes every field back under the same key names.
 */
package com.sc.lazada.order.detail.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class Style implements JsonPacelable {
    /**
     * textColor 文字颜色
     */
    public String textColor;

    /**
     * bgColor 背景色
     */
    public String bgColor;

    /**
     * textSize 文字大小
     */
    public int textSize;

    /**
     * bold 加粗
     */
    public boolean bold;

    /**
     * radius 圆角
     */
    public String radius;

    /**
     * link 链接
     */
    public String link;

    /**
     * stroke 描边 文字
     */
    public boolean stroke = false;

    /**
     * A null item leaves every field unchanged. optString gives an empty string for a missing key,
     * so textColor, bgColor, radius and link are set to "" rather than left as they were.
     */
    @Override
    public void fillData(JSONObject item) {
        if (item == null) {
            return;
        }
        this.textColor = item.optString("textColor");
        this.bgColor = item.optString("bgColor");
        // -1 marks a textSize that is absent or not numeric; optInt also converts numeric strings,
        // so "14" gives 14.
        this.textSize = item.optInt("textSize", -1);
        this.bold = item.optBoolean("bold", false);
        this.radius = item.optString("radius");
        this.link = item.optString("link");
        this.stroke = item.optBoolean("stroke");
    }

    /**
     * Writes into the object the caller passes in. A JSONException from put is printed and skips
     * the puts after it.
     */
    @Override
    public void toJson(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("textColor", textColor);
            json.put("bgColor", bgColor);
            json.put("radius", radius);
            json.put("textSize", textSize);
            json.put("bold", bold);
            json.put("link", link);
            json.put("stroke", stroke);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
