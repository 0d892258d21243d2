/*
 * Holds one gift pack a user has obtained: ids, gift code, name, description, type, use type,
 * validity dates and game name, parsed from JSON. createModelFromJsonObject ignores a null object,
 * wraps it once, and sets a field only when its key exists, leaving the others at their previous
 * value. The JSON keys are capitalised (Id, AppId, GiftCode and so on) and must match the incoming
 * casing exactly. Reading a key in the wrong case is silently skipped by has() rather than raising
 * an error.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包model
 * 
 *
 */
public class GiftPackModel extends BaseModel {
	private int AppId;
	private long BoxUserId;
	/**
	 * Dates are kept as the raw strings from the JSON and are never parsed or compared here.
	 */
	private String EndDate;
	private String GetDate;
	/**
	 * Read from its own GetGiftId key and stored separately from Id; the two are not linked by
	 * this class.
	 */
	private int GetGiftId;
	private String GiftCode;
	private String GiftInfo;
	private String GiftName;
	private int GiftType;
	private int Id;
	private String StartDate;
	private int UseType;
	private String gameName;//游戏名称
	
	@Override
	public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {	

		if (jsonObject == null) {
			return;
		}

		SafeJsonObject json = JsonUtils.wrapJson(jsonObject);

		if (jsonObject.has("Id")) {
			setId(json.getInt("Id"));
		}

		if (jsonObject.has("GetGiftId")) {
			setGetGiftId(json.getInt("GetGiftId"));
		}

		if (jsonObject.has("GetDate")) {
			setGetDate(json.getNonEmptyString("GetDate"));
		}
		
		if (jsonObject.has("BoxUserId")) {
			setBoxUserId(json.getLong("BoxUserId"));
		}

		if (jsonObject.has("AppId")) {
			setAppId(json.getInt("AppId"));
		}

		if (jsonObject.has("GiftName")) {
			setGiftName(json.getNonEmptyString("GiftName"));
		}

		if (jsonObject.has("GiftInfo")) {
			setGiftInfo(json.getNonEmptyString("GiftInfo"));
		}

		if (jsonObject.has("GiftCode")) {
			setGiftCode(json.getNonEmptyString("GiftCode"));
		}

		if (jsonObject.has("GiftType")) {
			setGiftType(json.getInt("GiftType"));
		}

		if (jsonObject.has("UseType")) {
			setUseType(json.getInt("UseType"));
		}

		if (jsonObject.has("StartDate")) {
			setStartDate(json.getNonEmptyString("StartDate"));
		}

		if (jsonObject.has("EndDate")) {
			setEndDate(json.getNonEmptyString("EndDate"));
		}
		// The only lowercase key in this method, so it must stay spelled this way to match, unlike
		// the capitalised keys above.
		if (jsonObject.has("gameName")) {
			setGameName(json.getNonEmptyString("gameName"));
		}
	}

	public int getAppId() {
		return AppId;
	}

	public long getBoxUserId() {
		return BoxUserId;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGetDate() {
		return GetDate;
	}

	public int getGetGiftId() {
		return GetGiftId;
	}

	public String getGiftCode() {
		return GiftCode;
	}

	public String getGiftInfo() {
		return GiftInfo;
	}

	public String getGiftName() {
		return GiftName;
	}

	public int getGiftType() {
		return GiftType;
	}

	public int getId() {
		return Id;
	}

	public String getStartDate() {
		return StartDate;
	}

	public int getUseType() {
		return UseType;
	}

	public void setAppId(int appId) {
		AppId = appId;
	}

	public void setBoxUserId(long boxUserId) {
		BoxUserId = boxUserId;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	/**
	 * The only setter here that needs this, because gameName is the single field whose name equals
	 * its parameter; the other setters assign capitalised fields that the lowercase parameters do
	 * not shadow.
	 */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGetDate(String getDate) {
		GetDate = getDate;
	}

	public void setGetGiftId(int getGiftId) {
		GetGiftId = getGiftId;
	}

	public void setGiftCode(String giftCode) {
		GiftCode = giftCode;
	}

	public void setGiftInfo(String giftInfo) {
		GiftInfo = giftInfo;
	}

	public void setGiftName(String giftName) {
		GiftName = giftName;
	}

	public void setGiftType(int giftType) {
		GiftType = giftType;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public void setUseType(int useType) {
		UseType = useType;
	}

}
