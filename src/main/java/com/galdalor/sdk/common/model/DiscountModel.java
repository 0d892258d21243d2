/*
 * Holds a discount record (app id, discount amount and discount type) filled from a JSON object.
 * createModelFromJsonObject sets each field only when its key is present; any other field keeps
 * its Java default of 0 or 0f, and a null object leaves the model unchanged.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易返利model
 * 
 *
 */
public class DiscountModel extends BaseModel {

	private long appId;
	private float dcCount;//折扣
	private int dcType;
	
	@Override
	public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {	
		if (jsonObject == null) {
			return;
		}

		// The has() checks run on the raw object while values are read through the wrapper, so the
		// wrapper is only asked for keys that exist.
		SafeJsonObject json = JsonUtils.wrapJson(jsonObject);

		if (jsonObject.has("appId")) {
			setAppId(json.getLong("appId"));
		}
		
		if (jsonObject.has("dcType")) {
			setDcType(json.getInt("dcType"));
		}
		
		if (jsonObject.has("dcCount")) {
			setDcCount(json.getFloat("dcCount"));
		}

	}

	public long getAppId() {
		return appId;
	}

	public float getDcCount() {
		return dcCount;
	}

	public int getDcType() {
		return dcType;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setDcCount(float dcCount) {
		this.dcCount = dcCount;
	}

	public void setDcType(int dcType) {
		this.dcType = dcType;
	}

}
