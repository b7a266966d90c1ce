/*
 * Reason id and name pair, read from and written to JSON.
 */
package com.sc.lazada.order.detail.protocol;

import org.json.JSONObject;

public class ReasonInfo implements JsonPacelable{
	public String reasonId;
	public String reasonName;

	@Override
	public void fillData(JSONObject data) {
		if(data == null) return;
		// Missing keys become "".
		this.reasonId = data.optString("reasonId");
		this.reasonName = data.optString("reasonName");
	}

	@Override
	public void toJson(JSONObject data) {
		if(data == null) data = new JSONObject();
		try{
			data.put("reasonId", this.reasonId);
			data.put("reasonName", this.reasonName);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
