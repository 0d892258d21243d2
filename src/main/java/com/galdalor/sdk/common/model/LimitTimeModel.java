/*
 * Holds one time window as start and end strings and turns a JSON-array string into a list of
 * them. modelsWithArray is all-or-nothing: if the text is not a JSON array, or any element lacks
 * sTime or eTime, it prints the error and returns an empty list rather than a partial one. Every
 * element must be a JSON object.
 */
package com.galdalor.sdk.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitTimeModel {
	private String sTime;
	private String eTime;

	public static ArrayList<LimitTimeModel> modelsWithArray(String array) {
		ArrayList<LimitTimeModel> arrayList = new ArrayList<LimitTimeModel>();
		try {
			JSONArray list = new JSONArray(array);
			for (int index = 0; index < list.length(); index++) {
				JSONObject json = (JSONObject) list.get(index);

				LimitTimeModel model = new LimitTimeModel();
				model.createModelFromJsonObject(json);
				arrayList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			arrayList.clear();
		}

		return arrayList;
	}

	public void createModelFromJsonObject(JSONObject jsonObject)
			throws JSONException {
		setsTime(jsonObject.getString("sTime"));
		seteTime(jsonObject.getString("eTime"));

	}

	public String geteTime() {
		return eTime;
	}

	public String getsTime() {
		return sTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

}
