/*
 * Contract for types that copy themselves from and into org.json objects, with static helpers for
 * single objects and lists.
 */
package com.sc.lazada.order.detail.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonPacelable {

	class Utils {
		/**
		 * Returns null for a null array. Each element gets a new instance from the no-arg
		 * constructor. An element that is not a JSON object stops the loop in the outer catch,
		 * which returns the items built so far.
		 */
		public static <T extends JsonPacelable> List<T> fillDataList(JSONArray array, Class<T> clazz){
			List<T> data = null;
			try{
				if(array != null){
					int length = array.length();
					data = new ArrayList<>(length);
					for(int i = 0; i < length; i++){
						T item = clazz.newInstance();
						try {
							item.fillData((JSONObject) array.get(i));
						}catch (JSONException ex){
							ex.printStackTrace();
						}
						data.add(item);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return data;
		}

		/**
		 * A null list gives an empty array, not null.
		 */
		public static <T extends JsonPacelable> JSONArray toJsonArray(List<T> list){
			JSONArray values = new JSONArray();
			if(list == null) return values;
			for(T value : list){
				JSONObject data = new JSONObject();
				value.toJson(data);
				values.put(data);
			}
			return values;
		}

		/**
		 * Returns null for a null argument, so callers can store optional nested objects.
		 */
		public static <T extends JsonPacelable> JSONObject toJson(T param){
			if(param == null) return null;
			JSONObject data = new JSONObject();
			param.toJson(data);
			return data;
		}
	}

	void fillData(JSONObject data);
	void toJson(JSONObject data);
}
