/*
 * Carries a role's in-game report: the event type, the role and server identity, level, currency
 * count, timestamps and VIP level. The TYPE_ constants are the event codes stored in dataType. The
 * role ID, name, level and server name getters replace a null or empty value with the text
 * "unkown" and write it back into the field. The two serialisers therefore show that placeholder
 * only after such a getter has run.
 */
package com.galdalor.sdk.common.model;

import android.text.TextUtils;

public class PlayerInfo {
	/**
	 * These are event codes 1 to 5 for dataType; setDataType accepts any int without checking it
	 * against them.
	 */
	public static final int TYPE_ENTER_GAME = 1; //进入游戏
	public static final int TYPE_CREATE_ROLE = 2; //创建角色
	public static final int TYPE_LEVEL_UP = 3; //等级提升
	public static final int TYPE_UPDATE_NAME = 4; //修改名称
	public static final int TYPE_EXIT_GAME = 5; //退出游戏

	private int dataType;					// 上报类型
	private String roleID;					// 游戏中角色的ID
	private String roleName;				// 游戏中角色的昵称
	/**
	 * Level is text here, unlike the int level in PayInfo, so it can hold the "unkown"
	 * placeholder.
	 */
	private String roleLevel;				// 角色等级
	private String serverID;				// 服务器ID
	private String serverName;				// 服务器昵称
	private int moneyNum;					// 钻石数量
	private long roleCreateTime;	 		// 角色创建时间
	private long roleLevelUpTime;			// 角色等级变化时间
	private int vipLevel;					// VIP等级

	public int getDataType() {
		return dataType;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public long getRoleCreateTime() {return roleCreateTime;}

	public String getRoleID() {
		// TextUtils.isEmpty is true for both null and "", so either becomes "unkown" and stays so
		// for all later reads and serialisation.
		if(TextUtils.isEmpty(roleID)){
			roleID = "unkown";
		}
		return roleID;
	}

	public String getRoleLevel() {
		if(TextUtils.isEmpty(roleLevel)){
			roleLevel = "unkown";
		}
		return roleLevel;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public String getRoleName() {
		if(TextUtils.isEmpty(roleName)){
			roleName = "unkown";
		}
		return roleName;
	}

	/**
	 * Unlike the other identity getters, this returns the server ID exactly as stored, null
	 * included.
	 */
	public String getServerID() {
		return serverID;
	}

	public String getServerName() {
		if(TextUtils.isEmpty(serverName)){
			serverName = "unkown";
		}
		return serverName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String toChinese(int dataType) {
		switch (dataType) {
		case 1:
			return "选择服务器";
		case 2:
			return "创建角色";
		case 5:
			return "退出游戏";
		case 3:
			return "进入游戏";
		case 4:
			return "等级提升";
		default:
			return "退出游戏";
		}
	}

	/**
	 * Builds the text by concatenating the raw fields, leaving out moneyNum and both timestamps
	 * and quoting vipLevel. A null string field is written as the word null inside quotes; for
	 * example, an unset roleID gives "roleID":"null".
	 */
	public String toJsonString() {
		return "{\"dataType\":" + this.dataType + ","
				+ "\"roleID\":\"" + this.roleID + "\","
				+ "\"roleName\":\"" + this.roleName + "\","
				+ "\"roleLevel\":\"" + this.roleLevel + "\","
				+ "\"serverID\":\"" + this.serverID + "\","
				+ "\"serverName\":\"" + this.serverName + "\","
				+ "\"vipLevel\":\"" + this.vipLevel + "\"}";
	}
	
	@Override
	public String toString() {
		return "UserExtraData{" +
				"dataType=" + dataType +
				", roleID='" + roleID + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", serverID='" + serverID + '\'' +
				", serverName='" + serverName + '\'' +
				", moneyNum=" + moneyNum +
				", roleCreateTime=" + roleCreateTime +
				", roleLevelUpTime=" + roleLevelUpTime +
				", vipLevel=" + vipLevel +
				'}';
	}
}
