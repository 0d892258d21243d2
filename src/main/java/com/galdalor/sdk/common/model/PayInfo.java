/*
 * Holds the details of one payment as plain mutable fields: the amount, the product, order
 * numbers, the paying role and its server, the pay method and free-form extras. Every getter and
 * setter only reads or assigns a field, with no validation and no defaults. An unset string
 * therefore stays null and an unset number stays 0. Callers fill the object with setters and read
 * it back with getters, and nothing in the class fixes an order for those calls.
 */
package com.galdalor.sdk.common.model;

import java.util.Map;

public class PayInfo {
	/**
	 * The amount is kept as text, so any formatting or numeric parsing is left to whoever reads
	 * it.
	 */
	private String money;				//金额
    private String productId;			//物品ID
    private String productName;			//物品名称
    private String productDesc;			//物品描述
    private String billNo;				//订单号
    private String roleName;            //游戏角色名
    private String serverId;            //服务器id
    private String serverName;          //服务器名
    private String payFlag;             //支付方式
    private String vip;                 //vip等级
    private String roleId;              //用户角色id
    /**
     * Level, coin count, ratio and quantity are primitives, so an unset one reads back as 0 rather
     * than null.
     */
    private int roleLevel;              //角色等级
    private int selfCoinNum;            //角色当前平台币
    private int ratio;                  //充值的比率
    private int buyNum;                 //购买道具的数量
    private String extraInfo;           //扩展信息
    private String payParm;             //支付参数
    /**
     * Stays 0 until setRoleCreateTime is called.
     */
    private long roleCreateTime;		//角色创建时间
    private String unionOrderNo;        //联运平台订单号
    private Map<String, String> extend; //额外数据
    
	public String getBillNo() {
		return billNo;
	}
	
	public int getBuyNum() {
		return buyNum;
	}
	
	/**
	 * Returns the very map that was given to setExtend, or null if none was set, so edits made to
	 * the returned map change this object's extras.
	 */
	public Map<String, String> getExtend() {
		return extend;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}
	
	public String getMoney() {
		return money;
	}
	
	public String getPayFlag() {
		return payFlag;
	}
	
	public String getPayParm() {
		return payParm;
	}
	
	public String getProductDesc() {
		return productDesc;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public int getRatio() {
		return ratio;
	}
	
	public long getRoleCreateTime() {
		return roleCreateTime;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public int getRoleLevel() {
		return roleLevel;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public int getSelfCoinNum() {
		return selfCoinNum;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getUnionOrderNo() {
		return unionOrderNo;
	}
	
	public String getVip() {
		return vip;
	}
	
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	
	/**
	 * Keeps the caller's map itself rather than a copy, so later changes the caller makes to that
	 * map are seen here.
	 */
	public void setExtend(Map<String, String> extend) {
		this.extend = extend;
	}
	
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	/**
	 * Accepts any text, including null or empty; nothing checks that it holds a number.
	 */
	public void setMoney(String money) {
		this.money = money;
	}
	
	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}
	
	public void setPayParm(String payParm) {
		this.payParm = payParm;
	}
	
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	
	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public void setSelfCoinNum(int selfCoinNum) {
		this.selfCoinNum = selfCoinNum;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public void setUnionOrderNo(String unionOrderNo) {
		this.unionOrderNo = unionOrderNo;
	}
	
	public void setVip(String vip) {
		this.vip = vip;
	}

}
