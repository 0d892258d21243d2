/*
 * Describes a gift pack offered for claiming: its identity, display text and icon, stock counts,
 * the recharge-point range and VIP level it targets, its date window, status and channel.
 * createModelFromJsonObject ignores null, wraps the object once, and copies each of its seventeen
 * keys only when present. Absent keys leave earlier values in place. The model therefore reflects
 * the latest JSON merged over whatever it held before.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包领取model
 * 
 *
 */
public class GiftPacksAcquisitionModel extends BaseModel {

	private int id;// --------------------礼包ID
	private int appId;// -----------------游戏ID
	private String giftName;// -------------礼包名称
	private String giftInfo;// --------------礼包描述
	private String giftIcon;// --------------礼包图片地址
	private String giftCode;// --------------礼包编码
	private int giftType;// ----------------礼包类型

	/**
	 * Stored exactly as received; nothing here checks that giftNum stays at or below giftTotal, or
	 * that startMoney is at most endMoney.
	 */
	private int giftTotal;// --------------礼包总数量
	private int giftNum;// ----------------已领取数量
	private int giftTimeShow;// ------------限时显示
	private int startMoney;// -------------最低充值点
	private int endMoney;// -----------------最高充值点
	private int vipLevel;// -----------------Vip等级

	private String startDate;// -------------开始日期
	private String endDate;// -----------------结束日期
	/**
	 * Stored exactly as received and never tied to isReceived below, so the two can disagree. For
	 * example, a fresh parse with status 1 still leaves isReceived false.
	 */
	private int status;// --------------------状态0.等待展示1.已领取
	private int cpsOrgId;// -----------------渠道ID
	
	/**
	 * Never read from JSON: it starts false and changes only through setReceived, so it carries
	 * client-side state that survives parsing new JSON into the same instance.
	 */
	private boolean isReceived=false;

	@Override
	public void createModelFromJsonObject(JSONObject jsonObject)
			throws JSONException {
		// A null object leaves every field untouched, including isReceived.
		if (jsonObject == null) {
			return;
		}
		SafeJsonObject json = JsonUtils.wrapJson(jsonObject);
		if (jsonObject.has("id")) {
			setId(json.getInt("id"));
		}

		if (jsonObject.has("appId")) {
			setAppId(json.getInt("appId"));
		}
		if (jsonObject.has("giftName")) {
			setGiftName(json.getNonEmptyString("giftName"));
		}
		if (jsonObject.has("giftInfo")) {
			setGiftInfo(json.getNonEmptyString("giftInfo"));
		}

		if (jsonObject.has("giftIcon")) {
			setGiftIcon(json.getNonEmptyString("giftIcon"));
		}

		if (jsonObject.has("giftCode")) {
			setGiftCode(json.getNonEmptyString("giftCode"));
		}
		if (jsonObject.has("giftType")) {
			setGiftType(json.getInt("giftType"));
		}
		if (jsonObject.has("giftTotal")) {
			setGiftTotal(json.getInt("giftTotal"));
		}
		if (jsonObject.has("giftNum")) {
			setGiftNum(json.getInt("giftNum"));
		}
		if (jsonObject.has("giftTimeShow")) {
			setGiftTimeShow(json.getInt("giftTimeShow"));
		}

		if (jsonObject.has("startMoney")) {
			setStartMoney(json.getInt("startMoney"));
		}

		if (jsonObject.has("endMoney")) {
			setEndMoney(json.getInt("endMoney"));
		}

		if (jsonObject.has("vipLevel")) {
			setVipLevel(json.getInt("vipLevel"));
		}
		// Both dates stay as raw strings; no ordering between startDate and endDate is checked.
		if (jsonObject.has("startDate")) {
			setStartDate(json.getNonEmptyString("startDate"));
		}
		if (jsonObject.has("endDate")) {
			setEndDate(json.getNonEmptyString("endDate"));
		}
		if (jsonObject.has("status")) {
			setStatus(json.getInt("status"));
		}
		if (jsonObject.has("cpsOrgId")) {
			setCpsOrgId(json.getInt("cpsOrgId"));
		}

	}

	public int getAppId() {
		return appId;
	}

	public int getCpsOrgId() {
		return cpsOrgId;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getEndMoney() {
		return endMoney;
	}

	public String getGiftCode() {
		return giftCode;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public String getGiftInfo() {
		return giftInfo;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getGiftTimeShow() {
		return giftTimeShow;
	}

	public int getGiftTotal() {
		return giftTotal;
	}

	public int getGiftType() {
		return giftType;
	}

	public int getId() {
		return id;
	}

	public String getStartDate() {
		return startDate;
	}

	public int getStartMoney() {
		return startMoney;
	}

	public int getStatus() {
		return status;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public boolean isReceived() {
		return isReceived;
	}

	
	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setCpsOrgId(int cpsOrgId) {
		this.cpsOrgId = cpsOrgId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEndMoney(int endMoney) {
		this.endMoney = endMoney;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setGiftTimeShow(int giftTimeShow) {
		this.giftTimeShow = giftTimeShow;
	}

	public void setGiftTotal(int giftTotal) {
		this.giftTotal = giftTotal;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The only way isReceived changes. Parsing never resets it, so a caller that reuses an
	 * instance for another gift must clear it itself.
	 */
	public void setReceived(boolean isReceived) {
		this.isReceived = isReceived;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartMoney(int startMoney) {
		this.startMoney = startMoney;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

}
