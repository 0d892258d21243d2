/*
 * Parses the SDK start-up configuration: login switches, dock visibility, the floating menu,
 * update and download URLs with version and hash, log upload options, support contacts, and the
 * time windows in which login is restricted. createModelFromJsonObject reads most keys through the
 * wrapper without has() checks. It builds the menu with MenuItemModel.modelsWithArray and the time
 * windows with LimitTimeModel.modelsWithArray. As a side effect it writes souceVer to the "MMSDK"
 * shared preferences. That step requires UserSession to already hold an activity whenever souceVer
 * is non-empty.
 */
package com.galdalor.sdk.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class InitModel extends BaseModel {
	private int isFastLogin;// 游戏一键登陆（非0表示启用）
	private int isShowDock;// 登录栏悬停显示（0:隐藏，1:显示）
	private ArrayList<MenuItemModel> menuList;// 菜单列表
	private String floatIconUrl;// 悬浮图片地址
	private String souceUrl;// 游戏更新路径
	private String souceVer;// 游戏最新版本
	private String souceMd5;// 游戏的md5值
	private String hotUrl;// 热云用到的地址
	private String lastVer;// 上次游戏的版本
	private boolean uploadLogSwitch; // 日志上传开关
	/**
	 * Held in milliseconds. It defaults to 2000 and is replaced only when the JSON supplies a
	 * usable value, which is given in seconds.
	 */
	private int uploadLogTimeout = 2 * 1000; // 日志上传延迟
	private String apkUrl; // 软件升级地址
	private boolean switchLogin; // 是否使用登陆切换(默认false)
	private boolean loginAuth; // 登陆验证（默认false）
	private String kfQQ; // 客服QQ
	private String kfUrl; // 客服地址
	private String wjUrl; // 微间地址
	// 防沉迷参数
	private ArrayList<LimitTimeModel> limitTimeList; // 不可登陆时间数组

	@Override
	public void createModelFromJsonObject(JSONObject jsonObject) {
		// There is no null check, so a null jsonObject reaches jsonObject.isNull below and throws
		// NullPointerException.
		SafeJsonObject json = JsonUtils.wrapJson(jsonObject);

		isFastLogin = json.getInt("isFastLogin");
		isShowDock = json.getInt("isShowDock");
		menuList = MenuItemModel
				.modelsWithArray(json.getJsonArray("menuList"));
		floatIconUrl = json.getNonEmptyString("floatIconUrl");
		souceUrl = json.getNonEmptyString("souceUrl");
		souceMd5 = json.getNonEmptyString("souceMd5");
		souceVer = json.getNonEmptyString("souceVer");
		hotUrl = json.getNonEmptyString("hotUrl");
		lastVer = json.getNonEmptyString("lastVer");
		// Enabled only by the exact string "1"; any other text, such as "0" or "true", leaves it
		// false.
		uploadLogSwitch = "1".equals(json.getNonEmptyString("uploadLogSwitch"));
		apkUrl = json.getNonEmptyString("apkUrl");
		switchLogin = json.getBoolean("switchLogin");
		loginAuth = json.getBoolean("loginAuth");
		kfQQ = json.getNonEmptyString("kfQQ");
		kfUrl = json.getNonEmptyString("kfUrl");

		// isNull is true both for an absent key and for JSON null, so in either case wjUrl keeps
		// its previous value, which is null on a fresh model.
		if (!jsonObject.isNull("wjUrl")) {
			wjUrl = json.getNonEmptyString("wjUrl");
		}

		// The windows arrive as a JSON array encoded inside a string field, so they are parsed
		// from that text rather than read as an array. Malformed text yields an empty list.
		limitTimeList = LimitTimeModel.modelsWithArray(json
				.getNonEmptyString("canNonageLoginJson"));

		String timeoutText = json.getNonEmptyString("uploadLogTimeout");
		// Also skips the literal text "null". For example, "5" gives 5 * 1000 = 5000 ms.
		// Non-numeric text makes Integer.parseInt throw NumberFormatException, which this method
		// does not catch.
		if (!TextUtils.isEmpty(timeoutText) && !"null".equals(timeoutText)) {
			uploadLogTimeout = Integer.parseInt(timeoutText) * 1000;
		}

		// Stored only when a version came back, so an empty value never overwrites a version saved
		// earlier. commit() writes the change synchronously before the method returns.
		if (!TextUtils.isEmpty(souceVer)) {
			UserSession session = UserSession.getInstance();
			SharedPreferences.Editor spe = session.getActivity().getSharedPreferences(
					"MMSDK", Context.MODE_PRIVATE).edit();
			spe.putString("souceVer", souceVer);
			spe.commit();

		}

	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getFloatIconUrl() {
		return floatIconUrl;
	}

	public String getHotUrl() {
		return hotUrl;
	}

	public int getIsFastLogin() {
		return isFastLogin;
	}

	public int getIsShowDock() {
		return isShowDock;
	}

	public String getKfQQ() {
		return kfQQ;
	}

	public String getKfUrl() {
		return kfUrl;
	}

	public String getLastVer() {
		return lastVer;
	}

	public ArrayList<LimitTimeModel> getLimitTimeList() {
		return limitTimeList;
	}

	public ArrayList<MenuItemModel> getMenuList() {
		return menuList;
	}

	public String getSouceMd5() {
		return souceMd5;
	}

	public String getSouceUrl() {
		return souceUrl;
	}

	public String getSouceVer() {
		return souceVer;
	}

	public boolean getUploadLogSwitch() {
		return uploadLogSwitch;
	}

	public int getUploadLogTimeout() {
		return uploadLogTimeout;
	}

	public String getWjUrl() {
		return wjUrl;
	}

	public boolean isLoginAuth() {
		return loginAuth;
	}

	public boolean isSwitchLogin() {
		return switchLogin;
	}

	public void setIsFastLogin(int isFastLogin) {
		this.isFastLogin = isFastLogin;
	}

	public void setKfQQ(String kfQQ) {
		this.kfQQ = kfQQ;
	}

	public void setKfUrl(String kfUrl) {
		this.kfUrl = kfUrl;
	}

	public void setLimitTimeList(ArrayList<LimitTimeModel> limitTimeList) {
		this.limitTimeList = limitTimeList;
	}

	public void setLoginAuth(boolean loginAuth) {
		this.loginAuth = loginAuth;
	}

	public void setWjUrl(String wjUrl) {
		this.wjUrl = wjUrl;
	}

}
