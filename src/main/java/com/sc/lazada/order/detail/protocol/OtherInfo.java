/*
 * Display extras attached to an `ItemInfo`: chat link, extended text and its color, warning logo
 * and its background, timestamp, copy flag and background image.
 */
package com.sc.lazada.order.detail.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherInfo implements JsonPacelable {
	public String imChatLink;
	public String extendText;
	public String warningLogo;
	public String warningLogoBgColor;
	public String timeStamp;
	public String extendTextColor;
	public boolean showCopy;
	public String backgroundImage;

	@Override
	public void fillData(JSONObject data) {
		// With null input all fields keep their defaults, which are null strings and `showCopy`
		// false.
		if (data == null)
			return;
		// Missing string keys become "", and the timestamp is kept as text.
		this.imChatLink = data.optString("imChatLink");
		this.extendText = data.optString("extendText");
		this.warningLogo = data.optString("warningLogo");
		this.warningLogoBgColor = data.optString("warningLogoBgColor");
		this.timeStamp = data.optString("timeStamp");
		this.extendTextColor = data.optString("extendTextColor");
		// Defaults to false when the key is missing or not a boolean.
		this.showCopy = data.optBoolean("showCopy", false);
		this.backgroundImage = data.optString("backgroundImage");
	}

	@Override
	public void toJson(JSONObject data) {
		if (data == null)
			data = new JSONObject();
		try {
			// org.json `put` with a null value removes the key, so unset fields are left out of
			// the output.
			data.put("imChatLink", this.imChatLink);
			data.put("extendText", this.extendText);
			data.put("extendTextColor", this.extendTextColor);
			data.put("warningLogo", this.warningLogo);
			data.put("warningLogoBgColor", this.warningLogoBgColor);
			data.put("timeStamp", this.timeStamp);
			data.put("showCopy", this.showCopy);
			data.put("backgroundImage", this.backgroundImage);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
