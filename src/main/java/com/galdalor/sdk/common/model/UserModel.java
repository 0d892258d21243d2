/*
 * Holds the logged-in user's session and profile: IDs, login type, names, token and signature, a
 * time span, device and account flags, and contact, identity and channel data.
 * createModelFromJsonObject copies each key only when it is present, and it maps some JSON names
 * onto differently named fields. toString writes a subset of the fields back out as a JSON-shaped
 * string. loginState is never set by parsing and changes only through its setter.
 */
package com.galdalor.sdk.common.model;

import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.SafeJsonObject;

import org.json.JSONObject;

public class UserModel extends BaseModel {

	private String userId; // 用户ID

	/**
	 * Kept as text here, while UserInfoModel stores its boxUserId as a long.
	 */
	private String boxUserId; 			// 中心服ID

	private String userType; 			// 登录方式

	private String userName; 			// 用户名

	private String nickName; 			// 昵称

	/**
	 * Filled from the JSON key verifyGameSign, and toString writes it back under that same key.
	 */
	private String sign; // 登录验证签名

	private String token; 				// 令牌

	/**
	 * Read with getLong when present and 0 otherwise; toString writes it as quoted text, so 0
	 * becomes "0".
	 */
	private long timeSpan;

	private boolean isNewDevice; 		// 新设备

	private String headImgUrl; 			// 头像

	private String unionId; 			// 联合ID

	private String openId; 				// openid

	private String phoneNo; 			// 手机号

	/**
	 * Filled from the JSON key isAuth, not auth.
	 */
	private boolean auth; 				// 是否经过实名认证

	private String password; 			// 密码

	private boolean isQuickLogin; 		// 是否快速登录

	/**
	 * Defaults to the text "0" rather than null, so a user whose reply lacks birthday still reads
	 * back as "0".
	 */
	private String birthday = "0"; 		// 生日

	/**
	 * Not read by createModelFromJsonObject; only setLoginState changes it.
	 */
	private boolean loginState; 		// 用户登录状态

	private String realName; 			// 真实姓名

	private String cardID; 				// 身份证

	private boolean isNewAccount; 		// 新注册的账户

	private String extension; 			// 所属渠道

	@Override
	public void createModelFromJsonObject(JSONObject jsonObject) {
		if(jsonObject == null) {
			return;
		}
		SafeJsonObject json = JsonUtils.wrapJson(jsonObject);
		if(jsonObject.has("userId")){
			this.userId = json.getNonEmptyString("userId");
		}
		if(jsonObject.has("boxUserId")){
			this.boxUserId = json.getNonEmptyString("boxUserId");
		}
		if(jsonObject.has("userName")){
			this.userName = json.getNonEmptyString("userName");
		}
		if(jsonObject.has("token")){
			this.token = json.getNonEmptyString("token");
		}
		if(jsonObject.has("verifyGameSign")){
			this.sign = json.getNonEmptyString("verifyGameSign");
		}
		if(jsonObject.has("timeSpan")){
			this.timeSpan = json.getLong("timeSpan");
		}
		if(jsonObject.has("headImgUrl")){
			this.headImgUrl = json.getNonEmptyString("headImgUrl");
		}
		if(jsonObject.has("unionId")){
			this.unionId = json.getNonEmptyString("unionId");
		}
		if(jsonObject.has("openId")){
			this.openId = json.getNonEmptyString("openId");
		}
		if(jsonObject.has("phoneNo")){
			this.phoneNo = json.getNonEmptyString("phoneNo");
		}
		if(jsonObject.has("userType")){
			this.userType = json.getNonEmptyString("userType");
		}

		if(jsonObject.has("isNewDevice")){
			this.isNewDevice = json.getBoolean("isNewDevice");
		}

		if(jsonObject.has("realName")){
			this.realName = json.getNonEmptyString("realName");
		}
		if(jsonObject.has("cardID")){
			this.cardID = json.getNonEmptyString("cardID");
		}
		if(jsonObject.has("isAuth")){
			this.auth = json.getBoolean("isAuth");
		}
		if(jsonObject.has("password")){
			this.password = json.getNonEmptyString("password");
		}
		if(jsonObject.has("isQuickLogin")){
			this.isQuickLogin = json.getBoolean("isQuickLogin");
		}
		if(jsonObject.has("birthday")){
			this.birthday = json.getNonEmptyString("birthday");
		}
		if(jsonObject.has("nickName")){
			this.nickName = json.getNonEmptyString("nickName");
		}
		if(jsonObject.has("extension")){
			this.extension = json.getNonEmptyString("extension");
		}

	}

	@Override
	public boolean equals(Object object) {
		return super.equals(object);
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBoxUserId() {
		return boxUserId;
	}

	public String getCardID() {
		return cardID;
	}

	public String getExtension() {
		return extension;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPassword() {
		return password;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getRealName() {
		return realName;
	}

	public String getSign() {
		return sign;
	}

	public long getTimeSpan() {
		return timeSpan;
	}

	public String getToken() {
		return token;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}

	public boolean isAuth() {
		return auth;
	}

	public boolean isLoginState() {
		return loginState;
	}

	public boolean isNewAccount() {
		return isNewAccount;
	}

	public boolean isNewDevice() {
		return isNewDevice;
	}

	public boolean isQuickLogin() {
		return isQuickLogin;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBoxUserId(String boxUserId) {
		this.boxUserId = boxUserId;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}

	public void setNewDevice(boolean isNewDevice) {
		this.isNewDevice = isNewDevice;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setQuickLogin(boolean isQuickLogin) {
		this.isQuickLogin = isQuickLogin;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		// Nine string fields are switched from null to "" in place, so their getters return ""
		// rather than null after a toString call. nickName, boxUserId, password and the other
		// fields not listed here keep null.
		sign = sign == null ? "" : sign;
		userId = userId == null ? "" : userId;
		userName = userName == null ? "" : userName;
		token = token == null ? "" : token;
		unionId = unionId == null ? "" : unionId;
		headImgUrl = headImgUrl == null ? "" : headImgUrl;
		phoneNo = phoneNo == null ? "" : phoneNo;
		openId = openId == null ? "" : openId;
		userType = userType == null ? "" : userType;
		// Booleans and timeSpan are quoted, so a true isNewDevice appears as "isNewDevice":"true".
		// The realName, cardID and password fields are not included in the output.
		return "{\"userId\":\"" + userId + "\","
				+ "\"userName\":\"" + userName + "\","
				+ "\"verifyGameSign\":\"" + sign + "\","
				+ "\"token\":\"" + token + "\","
				+ "\"timeSpan\":\"" + timeSpan + "\","
				+ "\"headImgUrl\":\"" + headImgUrl + "\","
				+ "\"phoneNo\":\"" + phoneNo + "\","
				+ "\"openId\":\"" + openId + "\","
				+ "\"userType\":\"" + userType + "\","
				+ "\"isNewDevice\":\"" + isNewDevice + "\","
				+ "\"unionId\":\"" + unionId + "\"}";
	}
}
