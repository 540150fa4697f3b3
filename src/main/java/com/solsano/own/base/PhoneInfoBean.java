/*
 * Serializable holder for a phone's SIM and device details, plus a table name and a creation time,
 * filled through setters.
 */
package com.solsano.own.base;

/**
 * 手机信息bean
 */
public class PhoneInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, including codes such as the operator and country codes. Values are
	 * kept exactly as text and stay null until their setter is called.
	 */
	private String tableName;
	private String createTime;
	private String simState;// sim卡状态
	private String simNumber;// sim卡序列号
	private String simOperator;// sim卡供应商码
	private String simOperatorName;// sim卡供应商名称
	private String simCountry;// sim卡国家码
	private String phoneType;
	private String phoneNum;
	/**
	 * simIMSI and phoneIMEI hold the subscriber and device identifiers as plain strings, with no
	 * format check.
	 */
	private String simIMSI;
	private String phoneIMEI;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSimState(String simState) {
		this.simState = simState;
	}

	public void setSimNumber(String simNumber) {
		this.simNumber = simNumber;
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public void setSimCountry(String simCountry) {
		this.simCountry = simCountry;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSimIMSI(String simIMSI) {
		this.simIMSI = simIMSI;
	}

	public String getPhoneIMEI() {
		return phoneIMEI;
	}

	public void setPhoneIMEI(String phoneIMEI) {
		this.phoneIMEI = phoneIMEI;
	}

}
