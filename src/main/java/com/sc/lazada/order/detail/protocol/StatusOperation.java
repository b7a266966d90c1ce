/*
 * Status operation with a label, type, selection-visibility value and params.
 */
package com.sc.lazada.order.detail.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusOperation implements JsonPacelable{
	public Object visibleOnSelect;
	public String label;
	public String type;
	public Params params;

	@Override
	public void fillData(JSONObject data) {
		// Only `label` and `type` are read; `visibleOnSelect` and `params` keep whatever they
		// already held.
		if(data == null) return;
		this.label = data.optString("label");
		this.type = data.optString("type");
	}

	@Override
	public void toJson(JSONObject data) {
		if(data == null) data = new JSONObject();
		try {
			// Null values remove their keys under org.json `put`, so unset fields are omitted.
			data.put("visibleOnSelect", this.visibleOnSelect);
			data.put("label", this.label);
			data.put("type", this.type);
			data.put("params", this.params);
		}catch (JSONException ex){
			ex.printStackTrace();
		}
	}
}
