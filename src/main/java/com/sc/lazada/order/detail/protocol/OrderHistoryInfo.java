/*
 * Wraps a list of time and status entries read from the response's "model" array.
 */
package com.sc.lazada.order.detail.protocol;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class OrderHistoryInfo implements JsonPacelable{
	public List<OrderHistoryItemInfo> historyList;

	@Override
	public void fillData(JSONObject data) {
		if(data == null) return;
		// `historyList` stays null when "model" is missing, because `fillDataList` returns null
		// for a null array.
		this.historyList = Utils.fillDataList(data.optJSONArray("model"), OrderHistoryItemInfo.class);
	}

	@Override
	public void toJson(JSONObject data) {
		if(data == null) data = new JSONObject();
		try {
			// A null list is written as an empty array.
			data.put("model", Utils.toJsonArray(this.historyList));
		}catch (JSONException ex){
			ex.printStackTrace();
		}
	}

	public static class OrderHistoryItemInfo implements JsonPacelable{
		public String time;
		public String status;

		@Override
		public void fillData(JSONObject data) {
			if(data == null) return;
			// Missing keys give "" rather than null.
			this.time = data.optString("time");
			this.status = data.optString("status");
		}

		@Override
		public void toJson(JSONObject data) {
			if(data == null) data = new JSONObject();
			try {
				data.put("time", this.time);
				data.put("status", this.status);
			}catch (JSONException ex){
				ex.printStackTrace();
			}
		}
	}
}
