/*
 * Describes one entry of the floating menu: its type, title, target, unread count, the size of the
 * web view it opens and how that view is shown. modelsWithArray turns a JSON array into models and
 * drops entries whose floatPilotType is 0. createModelFromJsonObject requires every key and fills
 * a negative width or height from the screen size via UserSession and DeviceInfo.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemModel extends BaseModel {
	private int floatPilotType;// 磁贴图标类型
	private String itemTitle;// 磁贴图标标题
	private String itemUrl;// 磁贴图标地址
	private int msgCount;// 新消息数
	private int webWidth;// 磁贴点击后打开的WebView宽度(px)
	private int webHeight;// 磁贴点击后打开的WebView高度(px)
	private int bExternalWeb;// 是否用外部浏览器打开
	private int titleBarStyle;// 外部浏览器时标题栏风格：1,主题样式；0，标准样式
	private String webUrl; // 外部浏览器webUrl URL地址
	private String nextParam; // 根据不同的类型传递需要的下一个功能的参数

	public MenuItemModel() {

	}

	/**
	 * Builds an entry locally rather than from JSON: the second argument goes into itemUrl and the
	 * third into webUrl. All numeric fields stay 0, so such an entry has floatPilotType 0, the
	 * value modelsWithArray filters out.
	 */
	public MenuItemModel(String title, String type, String path) {
		itemTitle = title;
		itemUrl = type;
		webUrl = path;
	}

	public static ArrayList<MenuItemModel> modelsWithArray(JSONArray array) {
		ArrayList<MenuItemModel> arrayList = new ArrayList<MenuItemModel>();
		try {
			// Any element that fails to parse discards the whole list, because the catch clears
			// entries already added. For example, a bad third item empties a list that already
			// held two.
			for (int index = 0; index < array.length(); index++) {
				JSONObject json = (JSONObject) array.get(index);

				MenuItemModel model = new MenuItemModel();
				model.createModelFromJsonObject(json);
				if (model.getFloatPilotType() != 0) {// 0代表的是在游戏中不显示
					arrayList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			arrayList.clear();
		}

		return arrayList;
	}

	@Override
	public void createModelFromJsonObject(JSONObject jsonObject)
			throws JSONException {
		setFloatPilotType(jsonObject.getInt("floatPilotType"));
		setItemTitle(jsonObject.getString("itemTitle"));
		setItemUrl(jsonObject.getString("itemUrl"));
		setMsgCount(jsonObject.getInt("msgCount"));
		setWebWidth(jsonObject.getInt("webWidth"));
		setWebHeight(jsonObject.getInt("webHeight"));
		// A negative size is replaced from the screen. When hasActivity() is true, width comes
		// from getScreenShortSide and height from getScreenLongSide, and otherwise the reverse.
		// For example, if those return 1080 and 1920, -1 by -1 becomes 1080 by 1920 with an
		// activity and 1920 by 1080 without.
		if (getWebWidth() < 0) {
			setWebWidth((UserSession.getInstance().hasActivity() ? DeviceInfo
					.getInstance().getScreenShortSide() : DeviceInfo
					.getInstance().getScreenLongSide()));
		}
		if (getWebHeight() < 0) {
			setWebHeight((UserSession.getInstance().hasActivity() ? DeviceInfo
					.getInstance().getScreenLongSide() : DeviceInfo
					.getInstance().getScreenShortSide()));
		}

		// The JSON key is the lowercase bexternalWeb while the field and setter use bExternalWeb;
		// the key string must stay exactly as written.
		setbExternalWeb(jsonObject.getInt("bexternalWeb"));
		setTitleBarStyle(jsonObject.getInt("titleBarStyle"));
		setWebUrl(jsonObject.getString("webUrl"));

		// Every key here is read with getInt or getString, so a missing nextParam, or any other
		// missing key, throws JSONException, which modelsWithArray turns into an empty list.
		setNextParam(jsonObject.getString("nextParam"));
	}

	public int getFloatPilotType() {
		return floatPilotType;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public String getNextParam() {
		return nextParam;
	}

	public int getTitleBarStyle() {
		return titleBarStyle;
	}

	public int getWebHeight() {
		return webHeight;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public int getWebWidth() {
		return webWidth;
	}

	public int getbExternalWeb() {
		return bExternalWeb;
	}

	public void setFloatPilotType(int floatPilotType) {
		this.floatPilotType = floatPilotType;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public void setNextParam(String nextParam) {
		this.nextParam = nextParam;
	}

	public void setTitleBarStyle(int titleBarStyle) {
		this.titleBarStyle = titleBarStyle;
	}

	public void setWebHeight(int webHeight) {
		this.webHeight = webHeight;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setWebWidth(int webWidth) {
		this.webWidth = webWidth;
	}

	public void setbExternalWeb(int bExternalWeb) {
		this.bExternalWeb = bExternalWeb;
	}

}
