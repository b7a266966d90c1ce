/*
 * Negotiation history read from the "model" array. Each entry holds time, operator, avatar,
 * comments as `ItemInfo` rows, and one media list that merges videos and pictures.
 */
package com.sc.lazada.order.detail.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class OrderNegotiationHistoryInfo implements JsonPacelable {
	public List<OrderNegotiationHistoryItemInfo> historyList;

	@Override
	public void fillData(JSONObject data) {
		if (data == null)
			return;
		// `historyList` is null when "model" is absent.
		this.historyList = Utils.fillDataList(data.optJSONArray("model"), OrderNegotiationHistoryItemInfo.class);
	}

	@Override
	public void toJson(JSONObject data) {
		if (data == null)
			data = new JSONObject();
		try {
			data.put("model", Utils.toJsonArray(this.historyList));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	public static class OrderNegotiationHistoryItemInfo implements JsonPacelable {
		public String time;
		public String operator;
		public List<ItemInfo> comments;
		public List<OrderInfo> videoList;
		public String avatar;

		@Override
		public void fillData(JSONObject data) {
			if (data == null)
				return;
			this.time = data.optString("time");
			this.operator = data.optString("operator");
			this.avatar = data.optString("avatar");
			// `comments` stays null when the key is missing.
			this.comments = Utils.fillDataList(data.optJSONArray("comments"), ItemInfo.class);
			this.videoList = Utils.fillDataList(data.optJSONArray("videoList"), OrderInfo.class);
			// Ensures `videoList` exists so that pictures can be appended even without videos.
			if (this.videoList == null)
				this.videoList = new ArrayList<>();
			JSONArray array = data.optJSONArray("pics");
			// Pictures are appended after the videos as entries with only a cover URL; `videoUrl`
			// and `videoId` stay null. For example, one video plus pics ["a","b"] gives three
			// entries.
			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					this.videoList.add(new OrderInfo(array.optString(i), null));
				}
			}
		}

		@Override
		public void toJson(JSONObject data) {
			if (data == null)
				data = new JSONObject();
			try {
				data.put("time", this.time);
				data.put("operator", this.operator);
				data.put("comments", Utils.toJsonArray(this.comments));
				// Picture entries are written inside `videoList`; no "pics" key is written back.
				data.put("videoList", Utils.toJsonArray(this.videoList));
				data.put("avatar", this.avatar);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Media entry: a video with cover, or a picture holding only `coverUrl`.
	 */
	public static class OrderInfo implements JsonPacelable {
		public String coverUrl;
		public String videoUrl;
		public String videoId;

		@Override
		public void fillData(JSONObject data) {
			if (data == null)
				return;
			this.coverUrl = data.optString("coverUrl");
			this.videoUrl = data.optString("videoUrl");
			this.videoId = data.optString("videoId");
		}

		@Override
		public void toJson(JSONObject data) {
			if (data == null)
				data = new JSONObject();
			try {
				data.put("coverUrl", this.coverUrl);
				data.put("videoUrl", this.videoUrl);
				data.put("videoId", this.videoId);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * The no-arg constructor is required by `fillDataList`, which creates instances through
		 * `newInstance`.
		 */
		public OrderInfo() {
		}

		/**
		 * Leaves `videoId` null; it is used for picture-only entries.
		 */
		public OrderInfo(String coverUrl, String videoUrl) {
			this.videoUrl = videoUrl;
			this.coverUrl = coverUrl;
		}
	}
}
