/*
 * Holds one user's coin record for one game (user, game name and icon, current and total coins,
 * creation date) read from a JSON object. Unlike DiscountModel and Finance, it reads the raw
 * JSONObject directly, with no null guard and no wrapper. Each present key goes through org.json's
 * own getInt/getLong/getString, which throw JSONException when a value cannot be converted. That
 * exception propagates to the caller, and fields set before it keep their new values.
 */
package com.galdalor.sdk.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 范例数据model
 * 
 *
 */
public class GameCoinsModel extends BaseModel {

	private long boxUserId; // USERID
	private String boxUserName;// 用户名
	private int gameCoins;// 当前点
	/**
	 * Kept as a String here, while DiscountModel and the gift models store appId as a number, so
	 * callers comparing ids across models must convert.
	 */
	private String appId; // 游戏ID
	private String iconStr; // 游戏地址
	private int totalGameCoins;// 总点
	private String createDate; // 创建日期
	private String gameName; // 游戏名称
	private int id;
	
	@Override
	public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException {	
		
		// There is no null check, so a null jsonObject throws NullPointerException on this first
		// has() call. Each key is tested before it is read, so an absent key leaves its field
		// unchanged.
		if (jsonObject.has("id")) {
			setId(jsonObject.getInt("id"));
		}
		if (jsonObject.has("boxUserId")) {
			setBoxUserId(jsonObject.getLong("boxUserId"));
		}
		
		if(jsonObject.has("boxUserName")){
			setBoxUserName(jsonObject.getString("boxUserName"));
		}
		
		if(jsonObject.has("appId")) {
			setAppId(jsonObject.getString("appId"));
		}
		
		if(jsonObject.has("iconStr")){
			setIconStr(jsonObject.getString("iconStr"));
		}
		
		if(jsonObject.has("gameCoins")) {
			setGameCoins(jsonObject.getInt("gameCoins"));
		}
		
		// totalGameCoins and gameCoins are stored independently; nothing here checks that the
		// current value stays within the total.
		if(jsonObject.has("totalGameCoins")) {
			setTotalGameCoins(jsonObject.getInt("totalGameCoins"));
		}
		
		if(jsonObject.has("createDate")) {
			setCreateDate(jsonObject.getString("createDate"));
		}
		
		if(jsonObject.has("gameName")) {
			setGameName(jsonObject.getString("gameName"));
		}
	}

	public String getAppId() {
		return appId;
	}

	public long getBoxUserId() {
		return boxUserId;
	}

	public String getBoxUserName() {
		return boxUserName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getGameCoins() {
		return gameCoins;
	}

	public String getGameName() {
		return gameName;
	}

	public String getIconStr() {
		return iconStr;
	}

	public int getId() {
		return id;
	}

	public int getTotalGameCoins() {
		return totalGameCoins;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBoxUserId(long boxUserId) {
		this.boxUserId = boxUserId;
	}

	public void setBoxUserName(String boxUserName) {
		this.boxUserName = boxUserName;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setGameCoins(int gameCoins) {
		this.gameCoins = gameCoins;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setIconStr(String iconStr) {
		this.iconStr = iconStr;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTotalGameCoins(int totalGameCoins) {
		this.totalGameCoins = totalGameCoins;
	}

	
}
