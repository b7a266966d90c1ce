/*
 * Labelled value with a style, tag and extra info, read from and written to org.json objects.
 */
package com.sc.lazada.order.detail.protocol;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ItemInfo implements JsonPacelable{
	public String name;
	public Style style;
	public String tag;
	/**
	 * Starts as "" so an unfilled instance has a non-null value.
	 */
	public String value = "";
	public OtherInfo otherInfo;

	@Override
	public void fillData(JSONObject data) {
		// Absent string keys become "" through `optString`. After a non-null input, `style` and
		// `otherInfo` are always new objects, even when the JSON has no such nested objects.
		if(data == null) return;
		this.name = data.optString("name");
		this.style = new Style();
		this.style.fillData(data.optJSONObject("style"));
		this.tag = data.optString("tag");
		this.value = data.optString("value");
		this.otherInfo = new OtherInfo();
		this.otherInfo.fillData(data.optJSONObject("otherInfo"));
	}

	@Override
	public void toJson(JSONObject data) {
		if(data == null) data = new JSONObject();
		try {
			// `Utils.toJson` returns null for a null field, and org.json `put` with null removes
			// the key.
			data.put("actionType", Utils.toJson(this.otherInfo));
			data.put("name", this.name);
			data.put("style", Utils.toJson(this.style));
			data.put("tag", this.tag);
			data.put("value", this.value);
		}catch (JSONException ex){
			ex.printStackTrace();
		}

	}
}
